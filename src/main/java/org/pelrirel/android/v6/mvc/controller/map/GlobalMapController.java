package org.pelrirel.android.v6.mvc.controller.map;

import android.os.Bundle;

import java.io.Serializable;

import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.mvc.controller.AbstractController;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.controller.ViewAndModel;
import org.pelrirel.android.v6.mvc.entity.village.VillageEntity;
import org.pelrirel.android.v6.mvc.service.AbstractAsyncServiceCallback;
import org.pelrirel.android.v6.mvc.service.AsyncServiceFactory;
import org.pelrirel.android.v6.mvc.service.map.GlobalMapAsyncService;
import org.pelrirel.android.v6.mvc.service.messages.MessagesPrivateAsyncService;
import org.pelrirel.android.v6.mvc.service.village.VillageAsyncService;
import org.pelrirel.android.v6.mvc.view.map.GlobalMapView;
import org.pelrirel.android.v6.mvc.view.profile.ProfileMainTabView;
import org.pelrirel.android.v6.util.ViewConstants;

/**
 * The controller of the global map.
 */
public class GlobalMapController extends AbstractController {

	/**
	 * Receives the results that update the shown view in place instead of opening a view.
	 */
	public interface OnUpdateReceivedListener {

		<E extends Serializable, C extends IOController> void updateReceived(Object update, Bundle params);
	}

	/**
	 * Opens the map centred on the given coordinates.
	 */
	public void openGlobalMap(int x, int y) {
		Bundle params = new Bundle();
		params.putInt(ViewConstants.PARAM_X, x);
		params.putInt(ViewConstants.PARAM_Y, y);
		callback.onResult(new ViewAndModel<Serializable>(GlobalMapView.class, null, params));
	}

	/**
	 * The holding at the place comes back to the update listener, the map.
	 */
	public void loadHolding(int x, int y) {
		AsyncServiceFactory.createAsyncService(GlobalMapAsyncService.class, toListener(null))
				.loadHolding(x, y);
	}

	public void openProfile(int userId) {
		AsyncServiceFactory.createAsyncService(GlobalMapAsyncService.class,
				new AbstractAsyncServiceCallback(callback) {
					@Override
					public <E extends Serializable> void onServiceResult(E result) {
						if (callback != null) {
							callback.onResult(new ViewAndModel<E>(ProfileMainTabView.class, result));
						}
					}
				}).loadProfile(userId);
	}

	/**
	 * The conversation with the player; its reply's messages are shown by the map.
	 */
	public void openMessages(int userId) {
		AsyncServiceFactory.createAsyncService(MessagesPrivateAsyncService.class, toListener(null))
				.openPrivateMessageThread(userId, MessagesPrivateAsyncService.PAGE_FIRST);
	}

	/**
	 * Back to the village of the current settlement.
	 */
	public void loadCurrentVillage() {
		VillageAsyncService service = AsyncServiceFactory.createAsyncService(VillageAsyncService.class,
				new AbstractAsyncServiceCallback(callback) {
					@Override
					public <E extends Serializable> void onServiceResult(E result) {
						if (callback != null) {
							goToCapital((VillageEntity) result, null);
						}
					}
				});
		service.loadVillage(PelriRelV6App.getCurrentSettlemetnId());
	}
}
