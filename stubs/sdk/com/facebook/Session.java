// Stand-in for the Facebook SDK 3.x class of this name: only the members this project calls.
// Nobody can sign in here: a session never opens, and every login attempt ends, on the main
// looper, in CLOSED_LOGIN_FAILED with an exception passed to the status callbacks, the way a
// failed login is reported.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Facebook SDK, whose openActiveSession returns null and sets no active session when no
 * token is cached and login UI is not allowed, openActiveSession here always makes the new session
 * active and returns it, opening it only when login UI is allowed.
 */
public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class OpenRequest {
		private List<String> permissions = new ArrayList<String>();

		public OpenRequest(Fragment fragment) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = new ArrayList<String>(permissions);
			return this;
		}
	}

	private static final String STATE_KEY = "stand_in_facebook_session_state";

	private static Session activeSession;

	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public static Session restoreSession(Context context, TokenCachingStrategy cachingStrategy,
			StatusCallback callback, Bundle bundle) {
		String savedState = bundle == null ? null : bundle.getString(STATE_KEY);
		if (savedState == null) {
			return null;
		}
		Session session = new Session(context);
		session.state = SessionState.valueOf(savedState);
		if (session.state == SessionState.OPENING) {
			// The login that was pending is lost with the old process.
			session.state = SessionState.CLOSED_LOGIN_FAILED;
		}
		if (callback != null) {
			session.addCallback(callback);
		}
		return session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		if (session != null && bundle != null) {
			bundle.putString(STATE_KEY, session.state.name());
		}
	}

	public static Session openActiveSession(Context context, Fragment fragment,
			boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(context);
		if (callback != null) {
			session.addCallback(callback);
		}
		setActiveSession(session);
		if (allowLoginUI) {
			session.open();
		}
		return session;
	}

	public void openForRead(OpenRequest openRequest) {
		open();
	}

	private void open() {
		if (state != SessionState.CREATED && state != SessionState.CREATED_TOKEN_LOADED) {
			return;
		}
		state = SessionState.OPENING;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (state == SessionState.OPENING) {
					state = SessionState.CLOSED_LOGIN_FAILED;
					notifyCallbacks(state,
							new Exception("Facebook login is not available in this build"));
				}
			}
		});
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public String getAccessToken() {
		return null;
	}

	public void closeAndClearTokenInformation() {
		if (isClosed()) {
			return;
		}
		final SessionState closedState = isOpened() ? SessionState.CLOSED
				: SessionState.CLOSED_LOGIN_FAILED;
		state = closedState;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				notifyCallbacks(closedState, null);
			}
		});
	}

	public void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/**
	 * Always false here, ignoring the login result that the SDK's Session would take from the
	 * activity.
	 */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode,
			Intent data) {
		return false;
	}

	private void notifyCallbacks(SessionState reportedState, Exception exception) {
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, reportedState, exception);
		}
	}
}
