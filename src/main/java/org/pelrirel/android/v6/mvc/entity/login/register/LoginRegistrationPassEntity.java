package org.pelrirel.android.v6.mvc.entity.login.register;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * Model of the password step of the registration. The view is opened with no model.
 */
public class LoginRegistrationPassEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;
}
