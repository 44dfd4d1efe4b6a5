/*
 * Loads quest tabs and claims quest rewards through the asynchronous quests service. Each public
 * method builds a fresh service with its own anonymous callback, then issues one request. When the
 * result arrives, it is paired with QuestsView and passed to the inherited callback. Nothing is
 * returned to the caller directly.
 */
package org.pelrirel.android.v6.mvc.controller.quests;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.controller.AbstractController;
import org.pelrirel.android.v6.mvc.controller.ViewAndModel;
import org.pelrirel.android.v6.mvc.entity.quests.QuestsEntity;
import org.pelrirel.android.v6.mvc.service.AbstractAsyncServiceCallback;
import org.pelrirel.android.v6.mvc.service.AsyncServiceFactory;
import org.pelrirel.android.v6.mvc.service.quests.QuestsAsyncService;
import org.pelrirel.android.v6.mvc.view.quests.QuestsView;

public class QuestsController extends AbstractController {

	public void openTab(int tabKey) {
		QuestsAsyncService service = AsyncServiceFactory
				.createAsyncService(QuestsAsyncService.class, new AbstractAsyncServiceCallback(
						callback) {
					@Override
					public <E extends Serializable> void onServiceResult(E result) {
						ViewAndModel<QuestsEntity> viewAndModel = new ViewAndModel<QuestsEntity>(
								QuestsView.class, (QuestsEntity) result);
						callback.onResult(viewAndModel);
					}
				});
		service.openTab(tabKey);
	}

	public void takeReward(int tabKey) {
		// -1 is not a valid post id and routes the request to the tab-only service call below.
		takeReward(tabKey, -1);
	}

	public void takeReward(int tabKey, long postId) {
		QuestsAsyncService service = AsyncServiceFactory
				.createAsyncService(QuestsAsyncService.class, new AbstractAsyncServiceCallback(
						callback) {
					@Override
					public <E extends Serializable> void onServiceResult(E result) {
						ViewAndModel<QuestsEntity> viewAndModel = new ViewAndModel<QuestsEntity>(
								QuestsView.class, (QuestsEntity) result);
						callback.onResult(viewAndModel);
					}
				});
		// Only strictly positive ids are sent with the tab, so both 0 and the -1 from the
		// one-argument overload fall through to takeReward(tabKey).
		if (postId > 0) {
			service.takeReward(tabKey, postId);
		} else {
			service.takeReward(tabKey);
		}
	}

}
