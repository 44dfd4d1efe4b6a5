/*
 * Hands out one cached authentication service per login type, turning a partner id into a type
 * first, so ids 2 and 3 share the same ODNK instance.
 */
package org.pelrirel.android.v6.authentication;

import java.util.HashMap;
import java.util.Map;

import org.pelrirel.android.v6.authentication.UserSingleton.LoginType;

public class AuthenticationMultiton {

	private static Map<LoginType, AuthenticationService> services;

	private AuthenticationMultiton() {

	}

	public static AuthenticationService getService(int partnerId) {
		LoginType authType = LoginType.fromPartnerId(partnerId);
		return getService(authType);
	}

	public static AuthenticationService getService(LoginType authType) {
		if (services == null) {
			services = new HashMap<LoginType, AuthenticationService>();
		}
		// The map is created lazily. A null from the factory is stored as well, so that type
		// retries creation on every call.
		AuthenticationService service = services.get(authType);
		if (service == null) {
			service = AuthenticationServiceFactory.create(authType);
			services.put(authType, service);
		}
		return service;
	}

}
