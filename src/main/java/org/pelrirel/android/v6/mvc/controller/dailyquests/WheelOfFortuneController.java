package org.pelrirel.android.v6.mvc.controller.dailyquests;

import android.content.Context;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.controller.AbstractController;
import org.pelrirel.android.v6.mvc.controller.map.GlobalMapController;
import org.pelrirel.android.v6.mvc.service.AbstractAsyncServiceCallback;
import org.pelrirel.android.v6.mvc.service.AsyncServiceFactory;
import org.pelrirel.android.v6.mvc.service.dailyquests.WheelOfFortuneAsyncService;

/**
 * The wheel's spins, claims and respins update the wheel in place, through the update listener.
 */
public class WheelOfFortuneController extends AbstractController {

	public void spin() {
		AsyncServiceFactory.createAsyncService(WheelOfFortuneAsyncService.class, toListener(null))
				.spin();
	}

	public void claim() {
		AsyncServiceFactory.createAsyncService(WheelOfFortuneAsyncService.class, toListener(null))
				.claim();
	}

	public void respin() {
		AsyncServiceFactory.createAsyncService(WheelOfFortuneAsyncService.class, toListener(null))
				.respin();
	}

	/**
	 * The answer is not awaited.
	 */
	public void sendFyberStats(int event, int status, Context context, int screenId) {
		sendFyberStats(event, status, context, screenId, null);
	}

	/**
	 * The listener, when there is one, is told once the server has the stats.
	 */
	public void sendFyberStats(int event, int status, Context context, int screenId,
			final GlobalMapController.OnUpdateReceivedListener listener) {
		AsyncServiceFactory.createAsyncService(WheelOfFortuneAsyncService.class,
				new AbstractAsyncServiceCallback(null) {
					@Override
					public <E extends Serializable> void onServiceResult(E result) {
						if (listener != null) {
							listener.updateReceived(result, null);
						}
					}
				}).sendVideoStats(event, status, screenId);
	}
}
