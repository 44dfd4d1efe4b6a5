package org.pelrirel.android.v6.mvc.entity.login.register;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * Reply of the account registration, also when a guest or partner guest registers.
 */
public class RegisterNewPlayerEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private boolean success;

	public boolean getSuccess() {
		return success;
	}
}
