/*
 * Base for authentication services, with helpers that report success, error or cancel to a
 * callback. Each helper does nothing when the callback is null, so subclasses can send results
 * without checking for a waiting caller.
 */
package org.pelrirel.android.v6.authentication;

public abstract class AbstractAuthenticationService implements AuthenticationService {

	protected <Data> void notifyFailure(RequestCallback<Data> callback,
			String error) {
		if (callback != null) {
			callback.onError(error);
		}
	}

	protected <Data> void notifySuccess(RequestCallback<Data> callback,
			Data data) {
		if (callback != null) {
			callback.onSuccess(data);
		}
	}

	protected void notifyCancel(LoginRequestCallback callback) {
		if (callback != null) {
			callback.onCancel();
		}
	}

}
