package org.pelrirel.android.v6.authentication.odnk;

import android.os.Bundle;
import android.util.Log;

import java.io.Serializable;

import org.pelrirel.android.v6.authentication.SignedOutAuthenticationService;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.view.AbstractView;

/**
 * Odnoklassniki sign-in, through its normal or its Arabic application, chosen by initOdnk or
 * initOdnkArab before the login. The Odnoklassniki SDK is not in this build, so a login fails
 * through either application.
 */
public class AuthenticationServiceOdnkImpl extends SignedOutAuthenticationService {

	private static final String TAG = "AuthenticationServiceOdnkImpl";

	private boolean arabicApplication;

	public void initOdnk(AbstractView<? extends Serializable, ? extends IOController> view) {
		arabicApplication = false;
	}

	public void initOdnkArab(AbstractView<? extends Serializable, ? extends IOController> view) {
		arabicApplication = true;
	}

	@Override
	public void requestLogin(AbstractView<? extends Serializable, ? extends IOController> view,
			Bundle params, LoginRequestCallback callback) {
		Log.w(TAG, "No Odnoklassniki login in this build, "
				+ (arabicApplication ? "Arabic" : "normal") + " application");
		super.requestLogin(view, params, callback);
	}
}
