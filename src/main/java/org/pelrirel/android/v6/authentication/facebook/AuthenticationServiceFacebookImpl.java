/*
 * Facebook login built on the SDK's active Session. onViewInitialized must run first so that an
 * active session exists, and onViewStart and onViewStop attach and detach one status callback.
 * requestLogin saves the caller's callback and opens the session. When the status callback sees
 * the session open, a /me request turns the profile into UserData, completes that callback once
 * and then drops it. A state flag set by login and logout decides whether a session error should
 * fail a pending login.
 */
package org.pelrirel.android.v6.authentication.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.io.Serializable;
import java.util.Arrays;

import org.pelrirel.android.v6.authentication.AbstractAuthenticationService;
import org.pelrirel.android.v6.authentication.AuthenticationService;
import org.pelrirel.android.v6.authentication.data.FriendList;
import org.pelrirel.android.v6.authentication.data.UserData;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.view.AbstractView;

public class AuthenticationServiceFacebookImpl extends
		AbstractAuthenticationService {

	/**
	 * Values for the state field, which starts at 0 (neither of these) until a login or logout
	 * runs.
	 */
	private interface State {
		int LOGIN = 1;
		int LOGOUT = 2;
	}
	
	private int state;
	private Session.StatusCallback statusCallback;
	/**
	 * Pending login caller. It is cleared after each success or failure, so it is notified at most
	 * once.
	 */
	private LoginRequestCallback loginRequestCallback;

	public AuthenticationServiceFacebookImpl() {
		statusCallback = new FacebookSessionStatusCallback();
	}
	
	private int getState() {
		return state;
	}
	
	private void setState(int state) {
		this.state = state;
	}

	@Override
	public void onViewInitialized(
			AbstractView<? extends Serializable, ? extends IOController> view,
			Bundle savedInstanceState) {
		Session session = Session.getActiveSession();
		if (session == null) {
			Context context = view.getActivity();
			session = restoreSavedSession(context, savedInstanceState);
			if (session == null) {
				session = new Session(context);
			}
			Session.setActiveSession(session);
			
			// A session rebuilt from a cached token is closed and cleared, so a fresh view starts
			// logged out and must go through requestLogin.
			if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState())) {
				session.closeAndClearTokenInformation();
			}
		}
	}

	private Session restoreSavedSession(Context context, Bundle savedInstanceState) {
		Session restoredSession = null;
		if (savedInstanceState != null) {
			// Restoring also registers statusCallback on the restored session.
			restoredSession = Session.restoreSession(context, null, statusCallback, savedInstanceState);
		}
		return restoredSession;
	}

	@Override
	public void onViewStart() {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.addCallback(statusCallback);
		}
	}

	@Override
	public void onViewStop() {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.removeCallback(statusCallback);
		}
	}
	
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Session session = Session.getActiveSession();
		// Forwards the login activity's result so the session can finish opening; this expects an
		// active session to exist.
		session.onActivityResult(activity, requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Session session = Session.getActiveSession();
		Session.saveSession(session, outState);
	}

	@Override
	public void getFriendsToInvite(int count, int offset, RequestCallback<FriendList> callback) {
	}

	@Override
	public void sendInviteRequest(long userId, RequestCallback<EmptyData> callback) {
	}

	
	@Override
	public void requestLogin(AbstractView<? extends Serializable, ? extends IOController> view,
			Bundle params, LoginRequestCallback callback) {
		setState(State.LOGIN);
		Session session = Session.getActiveSession();
		loginRequestCallback = callback;
		// A session that is already opened or closed cannot be reopened, so openActiveSession
		// makes a new active one. Otherwise the fresh session is opened for read with email and
		// public_profile, and its result arrives through the statusCallback registered in
		// onViewStart.
		if (session.isOpened() || session.isClosed()) {
			Session.openActiveSession(view.getActivity(), view, true,
					statusCallback);
		} else {
			session.openForRead(new Session.OpenRequest(view)
					.setPermissions(Arrays.asList("email", "public_profile")));
		}
	}

	@Override
	public void requestLogout(
			AbstractView<? extends Serializable, ? extends IOController> view,
			Bundle savedInstanceState, RequestCallback<EmptyData> callback) {
		// Marks LOGOUT so that errors raised while closing are not reported to any pending login
		// callback.
		setState(State.LOGOUT);
		Session session = Session.getActiveSession();
		if (session == null) {
			Context context = view.getActivity();
			session = restoreSavedSession(context, savedInstanceState);
		}
		// Closing is skipped for a session that is already closed, and success is reported even
		// when no session was found.
		if (session != null && !session.isClosed()) {
			session.closeAndClearTokenInformation();
		}
		notifySuccess(callback, null);
	}
	
	private void extractUserId(final Session session) {
		final Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
			
			
			@Override
			public void onCompleted(GraphUser user, Response response) {
				// A response for a session that has since been replaced as the active one is
				// ignored.
				if (session == Session.getActiveSession()) {
					// A failed /me request (user null) fails the login, so it does not stay pending.
					if (user != null) {
						String token = session.getAccessToken();
						final UserData userData = createUserData(user, token);
						notifySuccess(loginRequestCallback, userData);
						loginRequestCallback = null;
					} else {
						notifyFailure(loginRequestCallback, null);
						loginRequestCallback = null;
					}
				}
			}
		});
		Request.executeBatchAsync(request);
	}
	

	/**
	 * A null username, name, first name, last name or link becomes an empty string, and a missing
	 * gender or email in the raw map also becomes empty. Locale is stored as returned, possibly
	 * null.
	 */
	protected UserData createUserData(final GraphUser user, final String token) {
		UserData userData = new UserData();
		String socialId = user.getId();
		userData.setPlayerId(socialId);
		String username = user.getUsername();
		userData.setUsername(username);
		if (username == null) {
			userData.setUsername("");
		}
		String nickname = user.getName();
		userData.setName(nickname);
		if (nickname == null) {
			userData.setName("");
		}
		String locale = (String) user.getProperty("locale");
		userData.setLanguage(locale);
		String firstName = user.getFirstName();
		userData.setFirstName(firstName);
		if (firstName == null) {
			userData.setFirstName("");
		}
		String lastName = user.getLastName();
		userData.setLastName(lastName);
		if (lastName == null) {
			userData.setLastName("");
		}
		String link = user.getLink();
		if (link != null) {
			userData.setLink(link);
		} else {
			userData.setLink("");
		}
		userData.setToken(token);
		
		String gender = "";
		if (user.asMap().get("gender") != null) {
			gender = user.asMap().get("gender").toString();
		}
		userData.setGender(gender);
		
		String email = "";
		if (user.asMap().get("email") != null) {
			email = user.asMap().get("email").toString();
		}
		userData.setEmail(email);

		return userData;
	}

	@Override
	public void postToWall(String message, RequestCallback<Integer> requestCallback) {
	}
	
	private class FacebookSessionStatusCallback implements Session.StatusCallback {
		
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// Any callback with an opened session starts the /me lookup, including one for a
			// session restored or opened elsewhere.
			if (session.isOpened()) {
				extractUserId(session);
			} else if (exception != null) {
				// Errors are reported only during a login; with the state LOGOUT or unset, they
				// are dropped.
				if (AuthenticationServiceFacebookImpl.this.getState() == State.LOGIN) {
					notifyFailure(loginRequestCallback, exception.getMessage());
					loginRequestCallback = null;
				}
			}
		}
	}
	
}
