package org.pelrirel.android.v6.mvc.entity.login.register;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * Model of the user name step of the registration and of the partner registration. The views
 * are opened with no model.
 */
public class LoginRegistrationUserEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;
}
