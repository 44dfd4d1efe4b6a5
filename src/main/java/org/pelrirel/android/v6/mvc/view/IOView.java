/*
 * Declares what an activity may call on a screen: give it a controller, params and listeners, feed
 * it an entity through update, refresh or close it, forward back and key presses, and drive its
 * messages, progress dialog, loading flag and background handling.
 */
package org.pelrirel.android.v6.mvc.view;

import android.os.Bundle;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.controller.IOController;

/**
 * A screen as its activity sees it.
 */
public interface IOView<E extends Serializable, C extends IOController> {

	/**
	 * Separate callbacks for a close and a back press let a listener react to each; both pass a
	 * Bundle of data.
	 */
	interface OnViewClosedListener {

		void onViewClosedByClose(Bundle data);

		void onViewClosedByBack(Bundle data);
	}

	interface OnViewCreatedListener {

		void onViewCreated();
	}

	interface OnGoingBackgroundCallback {

		void onPrepareForBackgroundFinished();
	}

	void setOnViewClosedListener(OnViewClosedListener onViewClosedListener);

	void setOnViewCreatedListener(OnViewCreatedListener onViewCreatedListener);

	void setParams(Bundle params);

	void setController(C controller);

	void update(E entity);

	void refresh(Bundle params);

	void closeView();

	void onBackPressed();

	void onKeyDown(int keyCode);

	void enableRoot();

	void showMessagesAndErros();

	void loadVillageMessage(String message);

	void showLogoutMessage(String message);

	void showPositiveMessage(String message);

	void showPositiveMessage(int messageResId);

	void showErrorMessage(int messageResId);

	void onNetworkLost();

	void onNetworkReconnect();

	void showProgressDialog();

	void hideProgressDialog();

	String getRealString(int stringId);

	String getViewMusic();

	boolean isLoading();

	void setLoading(boolean loading);

	void onGoingBackground(String viewToEnter, OnGoingBackgroundCallback onGoingBackgroundCallback);
}
