/*
 * Controller of the town hall's all constructions screen. Every action makes a new build service
 * whose reply goes to callback as the all constructions view. Only reduceItem passes params back
 * with the reply.
 */
package org.pelrirel.android.v6.mvc.controller.build;

import android.os.Bundle;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.controller.AbstractController;
import org.pelrirel.android.v6.mvc.controller.ViewAndModel;
import org.pelrirel.android.v6.mvc.service.AbstractAsyncServiceCallback;
import org.pelrirel.android.v6.mvc.service.AsyncServiceFactory;
import org.pelrirel.android.v6.mvc.service.build.BuildAsyncService;
import org.pelrirel.android.v6.mvc.view.build.TownHallAllConstructionsView;

/**
 * The controller of the town hall's all constructions screen. Each call answers with the queues of
 * every holding, which the screen shows.
 */
public class AllConstructionsController extends AbstractController {

	public void load() {
		// The load and the queue actions below pass no params, so their reply comes back without
		// any.
		service(null).loadAllConstructions();
	}

	public void cancel(int holdingId, int queueItemId, String purposeType) {
		service(null).cancelConstruction(holdingId, queueItemId, purposeType);
	}

	public void moveToFront(int holdingId, int queueItemId, String purposeType) {
		service(null).moveConstructionToFront(holdingId, queueItemId, purposeType);
	}

	public void doImmediate(int holdingId, int queueItemId, String purposeType) {
		service(null).finishConstruction(holdingId, queueItemId, purposeType);
	}

	/**
	 * The params go back to the screen with the reply.
	 */
	public void reduceItem(Bundle params) {
		service(params).reduceConstructions();
	}

	/**
	 * Whatever the call was, the result is shown on TownHallAllConstructionsView, so each reply
	 * must be something that screen can show.
	 */
	private BuildAsyncService service(final Bundle params) {
		return AsyncServiceFactory.createAsyncService(BuildAsyncService.class,
				new AbstractAsyncServiceCallback(callback) {
					@Override
					public <E extends Serializable> void onServiceResult(E result) {
						// With no callback set, the reply is dropped.
						if (callback != null) {
							callback.onResult(new ViewAndModel<E>(TownHallAllConstructionsView.class,
									result, params));
						}
					}
				});
	}
}
