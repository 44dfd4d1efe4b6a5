package org.pelrirel.android.v6.mvc.controller;

import android.os.Bundle;

import java.io.Serializable;

/**
 * A view's controller: it makes the view's server calls and reports them to its callback.
 */
public interface IOController {

	/**
	 * Receives the course of a controller's calls. onResult carries the view to show and its
	 * entity.
	 */
	interface IOControllerCallback {

		void onStartAsyncCall();

		void onStartAsyncCall(String viewClassName, Bundle params);

		<TE extends Serializable> void onResult(ViewAndModel<TE> viewAndModel);

		void onFinishAsyncCall();

		void onFailure();
	}

	void setCallback(IOControllerCallback callback);

	void openBuyDiamonds();

	void doTutorialStepReward();

	void doCurrentTutorialStep();

	void doActivateBeginnerProtection(boolean activate);

	void nextProvince(Bundle params);

	void previousProvince(Bundle params);
}
