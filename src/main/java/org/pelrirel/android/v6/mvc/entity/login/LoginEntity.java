/*
 * Holds the outcome of a login as three settable values: whether it worked, a hint text, and
 * whether the account was just registered.
 */
package org.pelrirel.android.v6.mvc.entity.login;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * Reply of login, partner login and the initial device data. Filled by LoginEntityParser.
 */
public class LoginEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String hint;
	private boolean justRegistered;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getHint() {
		return hint;
	}

	/**
	 * Stored as given; null is accepted.
	 */
	public void setHint(String hint) {
		this.hint = hint;
	}

	public boolean isJustRegistered() {
		return justRegistered;
	}

	/**
	 * Plain setter with no check; the flag stays false unless set.
	 */
	public void setJustRegistered(boolean justRegistered) {
		this.justRegistered = justRegistered;
	}
}
