package org.pelrirel.android.v6.authentication.yahoo;

import org.pelrirel.android.v6.authentication.SignedOutAuthenticationService;

/**
 * Yahoo sign-in. The Yahoo SDK is not in this build.
 */
public class AuthenticationServiceYahooImpl extends SignedOutAuthenticationService {
}
