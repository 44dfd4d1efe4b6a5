/*
 * Process-wide holder of the current user's id, login type and tutorial flag, created lazily on
 * the first getInstance call. It also holds the enum that maps partner ids to login types.
 */
package org.pelrirel.android.v6.authentication;

public class UserSingleton {

	public static enum LoginType {

		NORMAL, FACEBOOK, VKONTAKTE, ODNK, YAHOO,CAFE_BAZAAR;

		/**
		 * For example, 1 gives FACEBOOK, 2 or 3 give ODNK, 4 gives VKONTAKTE, 6 gives YAHOO and 8
		 * gives CAFE_BAZAAR, while 0, 5, 7 and any other id give NORMAL.
		 */
		public static LoginType fromPartnerId(int id) {
			LoginType result = NORMAL;
			switch (id) {
			case 1:
				result = FACEBOOK;
				break;
			case 2:
				// falls through to case 3 on purpose
			case 3:
				result = ODNK;
				break;
			case 4:
				result = VKONTAKTE;
				break;
			case 6:
				result = YAHOO;
				break;
			case 8:
				result = CAFE_BAZAAR;
				break;
			case 0:
			default:
				break;
			}
			return result;
		}

	}

	private int userId;
	/**
	 * Null until setLoginType is called; userId starts at 0.
	 */
	private LoginType loginType;
	private boolean isInTutorial;

	private static UserSingleton instance = null;

	public static UserSingleton getInstance() {
		if (instance == null) {
			instance = new UserSingleton();
		}
		return instance;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setLoginType(LoginType loginType) {
		this.loginType = loginType;
	}

	public LoginType getLoginType() {
		return loginType;
	}
	


	public boolean isInTutorial() {
		return isInTutorial;
	}

	public void setIsInTutorial(boolean isInTutorial) {
		this.isInTutorial = isInTutorial;
	}

}
