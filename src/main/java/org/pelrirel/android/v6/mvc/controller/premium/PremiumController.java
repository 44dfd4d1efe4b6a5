/*
 * Opens the diamond transfer screen and sends diamond transfers to another realm. Both calls go
 * through a fresh transfer service whose reply, once it arrives, opens DiamondsTransferView with
 * the result as its model.
 */
package org.pelrirel.android.v6.mvc.controller.premium;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.controller.AbstractController;
import org.pelrirel.android.v6.mvc.controller.ViewAndModel;
import org.pelrirel.android.v6.mvc.service.AbstractAsyncServiceCallback;
import org.pelrirel.android.v6.mvc.service.AsyncServiceFactory;
import org.pelrirel.android.v6.mvc.service.premium.DiamondsTransferAsyncService;
import org.pelrirel.android.v6.mvc.view.premium.diamonds.transfer.DiamondsTransferView;

/**
 * The controller of the diamond store and of the transfer of diamonds to another realm. The store
 * itself is reached through the billing manager.
 */
public class PremiumController extends AbstractController {

	public void openDiamondsTransfer() {
		getTransferService().load();
	}

	public void transferDiamonds(int realmId, int diamonds) {
		getTransferService().transfer(realmId, diamonds);
	}

	private DiamondsTransferAsyncService getTransferService() {
		// Each call builds a new service and callback, so a load and a transfer in flight do not
		// share state. Both replies open the same transfer view.
		return AsyncServiceFactory.createAsyncService(DiamondsTransferAsyncService.class,
				new AbstractAsyncServiceCallback(callback) {
					@Override
					public <E extends Serializable> void onServiceResult(E result) {
						// The callback is read when the reply arrives, not when the request is
						// made; if it is null by then, the result is dropped.
						if (callback != null) {
							callback.onResult(new ViewAndModel<E>(DiamondsTransferView.class, result));
						}
					}
				});
	}
}
