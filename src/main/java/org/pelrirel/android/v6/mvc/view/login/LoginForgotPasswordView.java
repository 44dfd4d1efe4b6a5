/*
 * Asks for a password reminder for an e-mail address. The send button trims the typed address and
 * checks it against the platform's e-mail pattern. A match goes to the forgot-password service,
 * and anything else shows the invalid-email message. The service result enables the root again and
 * shows the reply's messages. updateUI draws nothing, because the screen has no content driven by
 * the model.
 */
package org.pelrirel.android.v6.mvc.view.login;

import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import java.io.Serializable;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.controller.login.LoginController;
import org.pelrirel.android.v6.mvc.entity.login.LoginForgotPasswordEntity;
import org.pelrirel.android.v6.mvc.service.AbstractAsyncServiceCallback;
import org.pelrirel.android.v6.mvc.service.AsyncServiceFactory;
import org.pelrirel.android.v6.mvc.service.login.LoginForgotPasswordAsyncService;
import org.pelrirel.android.v6.mvc.view.AbstractView;

/**
 * Asks the server to send the password of the account with the given e-mail. The reply's
 * messages say whether it was sent.
 */
public class LoginForgotPasswordView extends AbstractView<LoginForgotPasswordEntity, LoginController> {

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
		return getRealString(R.string.forgot_password);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.view_login_forgot_password;
	}

	@Override
	protected void initUI(View view) {
		emailET = (EditText) view.findViewById(R.id.login_forgot_password_email);
		view.findViewById(R.id.login_forgot_password_send).setOnClickListener(
				new AbstractOnClickListener() {
					@Override
					protected void onClickInternal(View v) {
						String email = emailET.getText().toString().trim();
						if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
							sendPassword(email);
						} else {
							showErrorMessage(R.string.registration_email_invalid);
						}
					}
				});
	}

	private void sendPassword(String email) {
		LoginForgotPasswordAsyncService service = AsyncServiceFactory.createAsyncService(
				LoginForgotPasswordAsyncService.class, new AbstractAsyncServiceCallback(
						(IOController.IOControllerCallback) getActivity()) {
					@Override
					public <E extends Serializable> void onServiceResult(E result) {
						// The root is enabled again whatever the result; a null result shows no
						// messages.
						enableRoot();
						if (result != null) {
							showMessagesAndErros((LoginForgotPasswordEntity) result);
						}
					}
				});
		// The answer comes back in onServiceResult above, not as a return value of this call.
		service.sendPassword(email);
	}

	@Override
	protected void updateUI() {
	}
}
