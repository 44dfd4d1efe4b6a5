/*
 * Finishes registration with the e-mail address. The field is filled from the EMAIL param. The
 * register button validates the trimmed address, then sends it with the USERNAME and PASSWORD
 * params, the password as its MD5 digest. A stored guest username selects the guest call;
 * otherwise the new-account call is used, which also carries supportedViews. On success the
 * username and plain password are saved, the guest key is removed and the capital is loaded with
 * the just-registered flag. On failure the root is enabled again and any reply messages are shown.
 */
package org.pelrirel.android.v6.mvc.view.login.register;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import java.io.Serializable;

import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.controller.login.LoginController;
import org.pelrirel.android.v6.mvc.entity.login.register.LoginRegistrationEmailEntity;
import org.pelrirel.android.v6.mvc.entity.login.register.RegisterNewPlayerEntity;
import org.pelrirel.android.v6.mvc.service.AbstractAsyncServiceCallback;
import org.pelrirel.android.v6.mvc.service.AsyncServiceFactory;
import org.pelrirel.android.v6.mvc.service.login.register.LoginRegistrationUserAsyncSevrvice;
import org.pelrirel.android.v6.mvc.view.AbstractView;
import org.pelrirel.android.v6.mvc.view.login.SplashLoginView;
import org.pelrirel.android.v6.mvc.view.village.VillageView;
import org.pelrirel.android.v6.util.DigestUtil;
import org.pelrirel.android.v6.util.SharedPreferencesUtil;

/**
 * Last registration step: the e-mail. Register sends the user name, password and e-mail of the
 * three steps; a guest registers the guest account (1019), anyone else a new account (1012).
 * Once registered, the account is saved as the one to log in with and its capital opens.
 */
public class LoginRegistrationEmailView extends
		AbstractView<LoginRegistrationEmailEntity, LoginController> {

	private EditText emailET;

	@Override
	protected boolean isSwipable() {
		return false;
	}

	@Override
	protected boolean childViewOnly() {
		return true;
	}

	@Override
	protected String getTitle() {
		return getRealString(R.string.registration_title);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.view_login_registration_email;
	}

	@Override
	protected void initUI(View view) {
		emailET = (EditText) view.findViewById(R.id.login_registration_email);
		// Bundle.getString gives null for a missing EMAIL, and setText shows null as an empty
		// field.
		emailET.setText(params.getString("EMAIL"));
		view.findViewById(R.id.login_registration_register).setOnClickListener(
				new AbstractOnClickListener() {
					@Override
					protected void onClickInternal(View v) {
						String email = emailET.getText().toString().trim();
						if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
							// USERNAME and PASSWORD are read from params when the button is
							// clicked, so they must already hold the values from the earlier
							// steps.
							register(params.getString("USERNAME"), params.getString("PASSWORD"),
									email);
						} else {
							showErrorMessage(R.string.registration_email_invalid);
						}
					}
				});
	}

	private void register(final String username, final String password, String email) {
		LoginRegistrationUserAsyncSevrvice service = AsyncServiceFactory.createAsyncService(
				LoginRegistrationUserAsyncSevrvice.class, new AbstractAsyncServiceCallback(
						(IOController.IOControllerCallback) getActivity()) {
					@Override
					public <E extends Serializable> void onServiceResult(E result) {
						onRegistered((RegisterNewPlayerEntity) result, username, password);
					}
				});
		// Only the digest is sent to the server; the plain password is kept so that onRegistered
		// can save it.
		String passwordMd5 = DigestUtil.md5(password);
		String languageCode = PelriRelV6App.getLanguage();
		// Only whether a guest username is stored decides the branch, not its value; the default
		// of null means no guest.
		if (SharedPreferencesUtil.getString(SplashLoginView.GEUST_USERNAME_KEY, null) != null) {
			service.loadGuest(username, passwordMd5, email, languageCode);
		} else {
			// Only the new-account call sends supportedViews, so the image packs are checked only
			// on this branch.
			checkAvailableImagePacks();
			service.load(username, passwordMd5, email, languageCode, supportedViews);
		}
	}

	private void onRegistered(RegisterNewPlayerEntity entity, String username, String password) {
		// A null entity counts as a failure, with no messages to show.
		if (entity != null && entity.getSuccess()) {
			// The plain password is saved here, not the digest that was sent to the server.
			SharedPreferencesUtil.saveUsernameAndPassword(username, password);
			// Removing the guest key means the check in register no longer takes the guest branch.
			SharedPreferencesUtil.removePreference(SplashLoginView.GEUST_USERNAME_KEY);
			Bundle justRegistered = new Bundle();
			justRegistered.putBoolean(VillageView.PARAM_JUST_REGISTERED, true);
			controller.loadCapital(justRegistered);
		} else {
			// On failure the form becomes usable again, so the user can change the address and
			// retry.
			enableRoot();
			if (entity != null) {
				showMessagesAndErros(entity);
			}
		}
	}

	@Override
	protected void updateUI() {
	}
}
