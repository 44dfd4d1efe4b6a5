package org.pelrirel.android.v6.authentication.odnk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.Serializable;

import org.pelrirel.android.v6.authentication.AbstractAuthenticationService;
import org.pelrirel.android.v6.authentication.data.FriendList;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.view.AbstractView;

/**
 * Odnoklassniki sign-in, through its normal or its Arabic application, chosen by initOdnk or
 * initOdnkArab before the login. The Odnoklassniki SDK is not in this build, so no one is signed
 * in: a login fails through either application, and the calls that need a signed-in user fail
 * too. Failures arrive later on the main thread, as the SDK's own answers would, with no message,
 * so the callers show their own text.
 */
public class AuthenticationServiceOdnkImpl extends AbstractAuthenticationService {

	private static final String TAG = "AuthenticationServiceOdnkImpl";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private boolean arabicApplication;

	public void initOdnk(AbstractView<? extends Serializable, ? extends IOController> view) {
		arabicApplication = false;
	}

	public void initOdnkArab(AbstractView<? extends Serializable, ? extends IOController> view) {
		arabicApplication = true;
	}

	@Override
	public void onViewInitialized(
			AbstractView<? extends Serializable, ? extends IOController> view,
			Bundle savedInstanceState) {
		// No session to restore.
	}

	@Override
	public void onViewStart() {
	}

	@Override
	public void onViewStop() {
	}

	@Override
	public void requestLogin(AbstractView<? extends Serializable, ? extends IOController> view,
			Bundle params, LoginRequestCallback callback) {
		Log.w(TAG, "No Odnoklassniki login in this build, "
				+ (arabicApplication ? "Arabic" : "normal") + " application");
		postFailure(callback);
	}

	@Override
	public void requestLogout(AbstractView<? extends Serializable, ? extends IOController> view,
			Bundle params, RequestCallback<EmptyData> callback) {
		// No one is signed in, so the logout has nothing to undo.
		notifySuccess(callback, null);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// No login runs in another activity.
	}

	@Override
	public void getFriendsToInvite(int gcmLoadUnitSize, int mLastRequestedPagedFriendsId,
			RequestCallback<FriendList> requestCallback) {
		postFailure(requestCallback);
	}

	@Override
	public void sendInviteRequest(long uid, RequestCallback<EmptyData> requestCallback) {
		postFailure(requestCallback);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void postToWall(String message, RequestCallback<Integer> requestCallback) {
		postFailure(requestCallback);
	}

	private <Data> void postFailure(final RequestCallback<Data> callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				notifyFailure(callback, null);
			}
		});
	}
}
