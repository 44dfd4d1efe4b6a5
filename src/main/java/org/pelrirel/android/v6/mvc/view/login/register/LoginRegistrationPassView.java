/*
 * Fills the password field from a "PASSWORD" param when there is one. On Next, it checks the
 * length against LoginScreenView's limits and passes the password, with the "USERNAME" and "EMAIL"
 * params, to the controller's e-mail step. A length out of range shows an error and the step stays
 * open.
 */
package org.pelrirel.android.v6.mvc.view.login.register;

import android.view.View;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.custom.view.CustomPasswordField;
import org.pelrirel.android.v6.mvc.controller.login.LoginController;
import org.pelrirel.android.v6.mvc.entity.login.register.LoginRegistrationPassEntity;
import org.pelrirel.android.v6.mvc.view.AbstractView;
import org.pelrirel.android.v6.mvc.view.login.LoginScreenView;

/**
 * Second registration step: the password for the user name of the first step. Next carries both
 * on to the e-mail step, with the e-mail given before, if any.
 */
public class LoginRegistrationPassView extends
		AbstractView<LoginRegistrationPassEntity, LoginController> {

	private CustomPasswordField passwordField;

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
		return R.layout.view_login_registration_pass;
	}

	@Override
	protected void initUI(View view) {
		passwordField = (CustomPasswordField) view.findViewById(R.id.login_registration_password);
		passwordField.enableKeyboardHidingOnBack(true);
		// This step needs its params: they are read here and on Next without a null check.
		String password = params.getString("PASSWORD");
		if (password != null) {
			passwordField.setPassword(password);
		}
		view.findViewById(R.id.login_registration_pass_next).setOnClickListener(
				new AbstractOnClickListener() {
					@Override
					protected void onClickInternal(View v) {
						// The password is not trimmed, so spaces count toward its length.
						String password = passwordField.getPassword().toString();
						// Both limits are inclusive: a password exactly MINIMUM_PASSWORD_LENGTH or
						// MAXIMUM_PASSWORD_LENGTH long passes.
						if (password.length() >= LoginScreenView.MINIMUM_PASSWORD_LENGTH
								&& password.length() <= LoginScreenView.MAXIMUM_PASSWORD_LENGTH) {
							controller.loadRegisterEmail(params.getString("USERNAME"), password,
									params.getString("EMAIL"));
						} else {
							showErrorMessage(R.string.registration_password_invalid);
						}
					}
				});
	}

	@Override
	protected void updateUI() {
	}
}
