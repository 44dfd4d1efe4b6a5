package org.pelrirel.android.v6.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.Serializable;

import org.pelrirel.android.v6.authentication.data.FriendList;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.view.AbstractView;

/**
 * A sign-in whose SDK is not in this build, so no one is signed in: a login fails, and the calls
 * that need a signed-in user fail too. Failures arrive later on the main thread, as the SDK's own
 * answers would, with no message, so the callers show their own text.
 */
public abstract class SignedOutAuthenticationService extends AbstractAuthenticationService {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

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
	public void getFriendsToInvite(int count, int offset,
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
