/*
 * Loads four throne hall screens: economy holdings, army, battles and special resources. Each
 * method creates its service with an anonymous callback that pairs the result with a view class
 * and forwards it through the inherited callback. Only the economy path checks callback for null
 * and keeps the result untyped as Serializable. The other three paths cast the result to their
 * entity type.
 */
package org.pelrirel.android.v6.mvc.controller.thronehall;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.controller.AbstractController;
import org.pelrirel.android.v6.mvc.controller.ViewAndModel;
import org.pelrirel.android.v6.mvc.entity.thronehall.army.ThroneHallArmyEntity;
import org.pelrirel.android.v6.mvc.entity.thronehall.battles.ThroneHallBattlesEntity;
import org.pelrirel.android.v6.mvc.entity.thronehall.specialresources.ThroneHallSpecialResourcesEntity;
import org.pelrirel.android.v6.mvc.service.AbstractAsyncServiceCallback;
import org.pelrirel.android.v6.mvc.service.AsyncServiceFactory;
import org.pelrirel.android.v6.mvc.service.thronehall.army.ThroneHallArmyAsyncService;
import org.pelrirel.android.v6.mvc.service.thronehall.battles.ThroneHallBattlesAsyncService;
import org.pelrirel.android.v6.mvc.service.thronehall.economy.ThroneHallEconomyCurrentHoldingAsyncService;
import org.pelrirel.android.v6.mvc.service.thronehall.specialresources.ThroneHallSpecialResourcesAsyncService;
import org.pelrirel.android.v6.mvc.view.thronehall.army.ThroneHallArmyView;
import org.pelrirel.android.v6.mvc.view.thronehall.battles.ThroneHallBattlesView;
import org.pelrirel.android.v6.mvc.view.thronehall.economy.ThroneHallEconomyTabHostView;
import org.pelrirel.android.v6.mvc.view.thronehall.specialresources.ThroneHallSpecialResourcesView;

public class ThroneHallController extends AbstractController {

	/**
	 * This is the only page number this class ever requests. Battles therefore always open at page
	 * 1, and later pages must be fetched elsewhere.
	 */
	private final static int FIRST_PAGE = 1;

	/**
	 * The result reaches ThroneHallEconomyTabHostView typed as Serializable, so no cast can fail
	 * on this path.
	 */
	public void loadIconomyStatistics() {
		ThroneHallEconomyCurrentHoldingAsyncService service = AsyncServiceFactory
				.createAsyncService(ThroneHallEconomyCurrentHoldingAsyncService.class,
						new AbstractAsyncServiceCallback(callback) {
							@Override
							public <E extends Serializable> void onServiceResult(E result) {
								if (callback != null) {
									ViewAndModel<Serializable> viewModel = new ViewAndModel<Serializable>(
											ThroneHallEconomyTabHostView.class, result);
									callback.onResult(viewModel);
								}
							}
						});
		service.load();
	}

	public void loadArmy() {
		ThroneHallArmyAsyncService service = AsyncServiceFactory
				.createAsyncService(ThroneHallArmyAsyncService.class,
						new AbstractAsyncServiceCallback(callback) {
							@Override
							public <E extends Serializable> void onServiceResult(E result) {
								// The cast expects ThroneHallArmyEntity, and a different result
								// type throws a ClassCastException. Unlike loadIconomyStatistics,
								// no null check on callback precedes the call.
								ViewAndModel<ThroneHallArmyEntity> viewModel = new ViewAndModel<ThroneHallArmyEntity>(
										ThroneHallArmyView.class, (ThroneHallArmyEntity) result);
								callback.onResult(viewModel);
							}
						});
		service.load();
	}

	public void loadBattles() {
		ThroneHallBattlesAsyncService service = AsyncServiceFactory.createAsyncService(
				ThroneHallBattlesAsyncService.class, new AbstractAsyncServiceCallback(callback) {
					@Override
					public <E extends Serializable> void onServiceResult(E result) {
						// The result is cast to ThroneHallBattlesEntity before being paired with
						// ThroneHallBattlesView.
						ViewAndModel<ThroneHallBattlesEntity> viewModel = new ViewAndModel<ThroneHallBattlesEntity>(
								ThroneHallBattlesView.class, (ThroneHallBattlesEntity) result);
						callback.onResult(viewModel);
					}

				});
		// The page is fixed to FIRST_PAGE, which is 1.
		service.load(FIRST_PAGE);
	}

	public void loadSpecialResources() {
		ThroneHallSpecialResourcesAsyncService service = AsyncServiceFactory
				.createAsyncService(ThroneHallSpecialResourcesAsyncService.class,
						new AbstractAsyncServiceCallback(callback) {
							@Override
							public <E extends Serializable> void onServiceResult(E result) {
								// The cast expects ThroneHallSpecialResourcesEntity, following the
								// same unguarded pattern as the army and battles paths.
								ViewAndModel<ThroneHallSpecialResourcesEntity> viewModel = new ViewAndModel<ThroneHallSpecialResourcesEntity>(
										ThroneHallSpecialResourcesView.class,
										(ThroneHallSpecialResourcesEntity) result);
								callback.onResult(viewModel);
							}
						});
		// This service is started with loadResources rather than the load() used by the other
		// throne hall services.
		service.loadResources();
	}
}
