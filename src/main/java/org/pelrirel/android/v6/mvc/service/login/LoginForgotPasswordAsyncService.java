package org.pelrirel.android.v6.mvc.service.login;

import org.pelrirel.android.v6.mvc.entity.login.LoginForgotPasswordEntity;
import org.pelrirel.android.v6.mvc.service.AsyncService;
import org.pelrirel.android.v6.mvc.service.annotation.Param;
import org.pelrirel.android.v6.mvc.service.annotation.ServiceMethod;

public interface LoginForgotPasswordAsyncService extends AsyncService {

	/**
	 * Sends the account's password to its e-mail address; the reply's messages say whether it was
	 * sent.
	 */
	@ServiceMethod("1033")
	public LoginForgotPasswordEntity sendPassword(@Param("email") String email);
}
