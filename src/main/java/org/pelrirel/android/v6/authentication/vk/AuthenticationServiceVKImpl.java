package org.pelrirel.android.v6.authentication.vk;

import org.pelrirel.android.v6.authentication.SignedOutAuthenticationService;

/**
 * VKontakte sign-in. Only the VK SDK's initialisation is in this build, not its login.
 */
public class AuthenticationServiceVKImpl extends SignedOutAuthenticationService {
}
