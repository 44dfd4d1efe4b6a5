/*
 * Contract each login provider implements. View lifecycle hooks (initialized, start, stop, save
 * state, activity result) surround login, logout, friend paging, invites and wall posts. Each of
 * these reports back through a RequestCallback or, for login, a LoginRequestCallback that adds a
 * cancel outcome.
 */
package org.pelrirel.android.v6.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

import org.pelrirel.android.v6.authentication.data.FriendList;
import org.pelrirel.android.v6.authentication.data.UserData;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.view.AbstractView;

public interface AuthenticationService {

	interface LoginRequestCallback extends RequestCallback<UserData> {

		void onCancel();

	}

	interface RequestCallback<Data> {

		void onSuccess(Data data);

		void onError(String error);

	}

	/**
	 * The private constructor means no instance can be made outside this interface, so success for
	 * EmptyData callbacks carries null.
	 */
	final class EmptyData {
		private EmptyData() {

		}
	}

	String USER_ID = "user_id";

	void onViewInitialized(
		AbstractView<? extends Serializable, ? extends IOController> view,
		Bundle savedInstanceState);

	void onViewStart();

	void onViewStop();

	void requestLogin(
		AbstractView<? extends Serializable, ? extends IOController> view,
		Bundle params, LoginRequestCallback callback);

	void requestLogout(
		AbstractView<? extends Serializable, ? extends IOController> view,
		Bundle params, RequestCallback<EmptyData> callback);

	void onActivityResult(Activity activity, int requestCode, int resultCode,
		Intent data);

	void getFriendsToInvite(int count,
		int offset,
		RequestCallback<FriendList> requestCallback);

	void sendInviteRequest(long uid,
		RequestCallback<EmptyData> requestCallback);

	void onSaveInstanceState(Bundle outState);

	void postToWall(String message, RequestCallback<Integer> requestCallback);

}
