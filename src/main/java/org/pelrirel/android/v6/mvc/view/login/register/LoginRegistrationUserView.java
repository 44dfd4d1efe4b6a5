/*
 * Prefills the user name from the "USERNAME" param when params exist. On Next, it trims the entry,
 * checks its length against LoginScreenView's inclusive limits and passes it, with any carried
 * "PASSWORD", to the controller's password step; otherwise it shows an error.
 */
package org.pelrirel.android.v6.mvc.view.login.register;

import android.view.View;
import android.widget.EditText;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.controller.login.LoginController;
import org.pelrirel.android.v6.mvc.entity.login.register.LoginRegistrationUserEntity;
import org.pelrirel.android.v6.mvc.view.AbstractView;
import org.pelrirel.android.v6.mvc.view.login.LoginScreenView;

/**
 * First registration step: the user name. Next carries it on to the password step, with the
 * password given before, if any.
 */
public class LoginRegistrationUserView extends
		AbstractView<LoginRegistrationUserEntity, LoginController> {

	private EditText usernameET;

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
		return R.layout.view_login_registration_user;
	}

	@Override
	protected void initUI(View view) {
		usernameET = (EditText) view.findViewById(R.id.login_registration_username);
		// Unlike the later steps, this one also works with no params at all; both reads are
		// guarded.
		if (params != null) {
			usernameET.setText(params.getString("USERNAME"));
		}
		view.findViewById(R.id.login_registration_user_next).setOnClickListener(
				new AbstractOnClickListener() {
					@Override
					protected void onClickInternal(View v) {
						// Trimmed before the check, so "  ab  " counts as 2 characters, and the
						// trimmed name is what moves on.
						String username = usernameET.getText().toString().trim();
						if (username.length() >= LoginScreenView.MINIMUM_USERNAME_LENGTH
								&& username.length() <= LoginScreenView.MAXIMUM_USERNAME_LENGTH) {
							String password = params != null ? params.getString("PASSWORD") : null;
							controller.loadRegisterPass(username, password);
						} else {
							showErrorMessage(R.string.registration_username_invalid);
						}
					}
				});
	}

	@Override
	protected void updateUI() {
	}
}
