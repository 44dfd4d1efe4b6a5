package org.pelrirel.android.v6.mvc.entity.login;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * Model of the forgot-password view. The view is opened with no model.
 */
public class LoginForgotPasswordEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;
}
