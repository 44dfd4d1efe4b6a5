/*
 * Builds a new authentication service for a login type. VKONTAKTE, FACEBOOK, ODNK and YAHOO each
 * get their own implementation, while NORMAL and CAFE_BAZAAR reach the default branch and yield
 * null.
 */
package org.pelrirel.android.v6.authentication;

import org.pelrirel.android.v6.authentication.UserSingleton.LoginType;
import org.pelrirel.android.v6.authentication.facebook.AuthenticationServiceFacebookImpl;
import org.pelrirel.android.v6.authentication.odnk.AuthenticationServiceOdnkImpl;
import org.pelrirel.android.v6.authentication.vk.AuthenticationServiceVKImpl;
import org.pelrirel.android.v6.authentication.yahoo.AuthenticationServiceYahooImpl;

public class AuthenticationServiceFactory {

	public static AuthenticationService create(LoginType loginType) {
		AbstractAuthenticationService instance = null;
		// A null loginType makes this switch throw a NullPointerException.
		switch (loginType) {
		case VKONTAKTE:
			instance = new AuthenticationServiceVKImpl();
			break;
		case FACEBOOK:
			instance = new AuthenticationServiceFacebookImpl();
			break;
		case ODNK:
			instance = new AuthenticationServiceOdnkImpl();
			break;
		case YAHOO:
			instance = new AuthenticationServiceYahooImpl();
			break;
		default:
			break;

		}
		return instance;
	}

}
