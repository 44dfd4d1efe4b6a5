package org.pelrirel.android.v6.mvc.controller.build;

import android.os.Bundle;

import org.pelrirel.android.v6.mvc.controller.AbstractController;
import org.pelrirel.android.v6.mvc.entity.inventory.ImperialItem;
import org.pelrirel.android.v6.mvc.service.AsyncServiceFactory;
import org.pelrirel.android.v6.mvc.service.build.BuildAsyncService;
import org.pelrirel.android.v6.mvc.service.village.VillageAsyncService;

/**
 * The controller of a build screen. The screen, its queue changes and its prices come back to the
 * update listener, the build screen itself, with the params of the call.
 */
public class BuildScreenController extends AbstractController {

	/**
	 * The build screen an imperial item is used from.
	 */
	public static class BuildScreenOldParams {

		private final int category;

		public BuildScreenOldParams(int category) {
			this.category = category;
		}

		public int getCategory() {
			return category;
		}
	}

	public void load(int category, Bundle params) {
		village(params).loadBuildScreen(category);
	}

	public void openPricesDialog(int start, int developmentId, boolean isScience, Bundle params) {
		village(params).loadBuildPrices(start, developmentId, isScience);
	}

	public void buildItem(int category, int typeId) {
		build().build(category, typeId);
	}

	public void doInstant(int category, int queueItemId) {
		build().doInstant(category, queueItemId);
	}

	public void moveToFrontItem(int category, int queueItemId) {
		build().moveToFront(category, queueItemId);
	}

	public void reduceItem(int category) {
		build().reduce(category);
	}

	public void cancelItem(int category, int queueItemId) {
		build().cancel(category, queueItemId);
	}

	public void useItem(ImperialItem item, BuildScreenOldParams oldParams) {
		build().useItem(item.getItemId(), oldParams.getCategory());
	}

	/**
	 * The treasury is kept in the alliance, which loads it.
	 */
	public void openDiamondsTreasury() {
		village(null).loadAlliance();
	}

	/**
	 * The all constructions screen's controller loads it, with this controller's callback.
	 */
	public void openAllConstructions() {
		AllConstructionsController allConstructions = new AllConstructionsController();
		allConstructions.setCallback(callback);
		allConstructions.load();
	}

	private VillageAsyncService village(Bundle params) {
		return AsyncServiceFactory.createAsyncService(VillageAsyncService.class, toListener(params));
	}

	private BuildAsyncService build() {
		return AsyncServiceFactory.createAsyncService(BuildAsyncService.class, toListener(null));
	}
}
