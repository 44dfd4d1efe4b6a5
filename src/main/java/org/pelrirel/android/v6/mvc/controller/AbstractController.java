/*
 * Base of the controllers: it keeps three receivers that are set from outside and builds a new
 * async service for each call. Capital and village replies go to callback as a VillageView to
 * show. Results passed through toListener go to updateListener instead. Tutorial replies go to
 * tutorialCallback, shown over the village view.
 */
package org.pelrirel.android.v6.mvc.controller;

import android.os.Bundle;

import java.io.Serializable;
import java.util.Map;

import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.mvc.controller.map.GlobalMapController;
import org.pelrirel.android.v6.mvc.entity.tutorial.TutorialResponseEntity;
import org.pelrirel.android.v6.mvc.entity.village.VillageEntity;
import org.pelrirel.android.v6.mvc.service.AbstractAsyncServiceCallback;
import org.pelrirel.android.v6.mvc.service.AsyncServiceFactory;
import org.pelrirel.android.v6.mvc.service.tutorial.TutorialAsyncService;
import org.pelrirel.android.v6.mvc.service.village.VillageAsyncService;
import org.pelrirel.android.v6.mvc.view.premium.PremiumBuyDiamondsView;
import org.pelrirel.android.v6.mvc.view.village.VillageView;

/**
 * What every controller does: it reports to the activity's callback, hands in-place results to
 * the update listener and tutorial answers to the tutorial callback, and opens the capital.
 */
public abstract class AbstractController implements IOController {

	/**
	 * Receives the results that open a view; goToCapital and openBuyDiamonds call it without a
	 * null check, so it must be set before they run.
	 */
	protected IOController.IOControllerCallback callback;
	protected GlobalMapController.OnUpdateReceivedListener updateListener;
	/**
	 * A separate receiver for tutorial replies, so they do not reach the main callback.
	 */
	protected IOController.IOControllerCallback tutorialCallback;

	@Override
	public void setCallback(IOController.IOControllerCallback callback) {
		this.callback = callback;
	}

	public void setUpdateReceivedListener(GlobalMapController.OnUpdateReceivedListener updateListener) {
		this.updateListener = updateListener;
	}

	public void setTutorialCallback(IOController.IOControllerCallback tutorialCallback) {
		this.tutorialCallback = tutorialCallback;
	}

	/**
	 * Loads the capital with no params.
	 */
	public void loadCapital() {
		loadCapital(null);
	}

	public void loadCapital(Bundle params) {
		// The reply goes through goToCapital, and the params come back with it.
		createVillageService(params).loadCapital();
	}

	public void goToCapital(VillageEntity village, Bundle params) {
		callback.onResult(new ViewAndModel<VillageEntity>(VillageView.class, village, params));
	}

	/**
	 * Works the same as loadCapital: the reply goes to callback, not to updateListener.
	 */
	public void getUpdateForCapital(Bundle params) {
		loadCapital(params);
	}

	public void updateViews(Map<String, Map<String, String>> supportedViews) {
		createVillageService(null).updateViews(supportedViews);
	}

	/**
	 * Ends the session on this device: the session cookie is dropped.
	 */
	public void logout(boolean clearSession) {
		if (clearSession) {
			PelriRelV6App.getCookieStore().clear();
		}
	}

	/**
	 * The app has already moved to the next settlement; the village of it is loaded.
	 */
	@Override
	public void nextProvince(Bundle params) {
		// The settlement id is already the new one, so nextProvince and previousProvince load the
		// same village.
		createVillageService(params).loadVillage(PelriRelV6App.getCurrentSettlemetnId());
	}

	@Override
	public void previousProvince(Bundle params) {
		createVillageService(params).loadVillage(PelriRelV6App.getCurrentSettlemetnId());
	}

	@Override
	public void openBuyDiamonds() {
		// The diamonds view opens with a null entity and no params.
		callback.onResult(new ViewAndModel<Serializable>(PremiumBuyDiamondsView.class, null));
	}

	@Override
	public void doTutorialStepReward() {
		createTutorialService().takeStepReward();
	}

	@Override
	public void doCurrentTutorialStep() {
		createTutorialService().doCurrentStep();
	}

	@Override
	public void doActivateBeginnerProtection(boolean activate) {
		createTutorialService().activateBeginnerProtection(activate);
	}

	/**
	 * Hands the result of a call to the update listener, with the params.
	 */
	protected AbstractAsyncServiceCallback toListener(final Bundle params) {
		// The result skips callback and goes to updateListener with the call's params; it is
		// dropped while no listener is set.
		return new AbstractAsyncServiceCallback(callback) {
			@Override
			public <E extends Serializable> void onServiceResult(E result) {
				if (updateListener != null) {
					updateListener.updateReceived(result, params);
				}
			}
		};
	}

	protected VillageAsyncService createVillageService(final Bundle params) {
		return AsyncServiceFactory.createAsyncService(VillageAsyncService.class,
				new AbstractAsyncServiceCallback(callback) {
					@Override
					public <E extends Serializable> void onServiceResult(E result) {
						// Without a callback the loaded village is dropped.
						if (callback != null) {
							goToCapital((VillageEntity) result, params);
						}
					}
				});
	}

	private TutorialAsyncService createTutorialService() {
		return AsyncServiceFactory.createAsyncService(TutorialAsyncService.class,
				new AbstractAsyncServiceCallback(tutorialCallback) {
					@Override
					public <E extends Serializable> void onServiceResult(E result) {
						if (tutorialCallback != null) {
							// The tutorial reply is named with the VillageView class, so it is
							// shown on top of the village.
							tutorialCallback.onResult(new ViewAndModel<TutorialResponseEntity>(
									VillageView.class, (TutorialResponseEntity) result));
						}
					}
				});
	}
}
