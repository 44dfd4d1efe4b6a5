package org.pelrirel.android.v6.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.pelrirel.android.v6.PelriRelV6App;

/**
 * Reads and writes the app's default shared preferences, the same file the views open through
 * PreferenceManager.
 */
public final class SharedPreferencesUtil {

	private static final String PREF_USERNAME = "username";
	private static final String PREF_PASSWORD = "password";
	private static final String PREF_HAS_PARTNER_LOGIN = "has_partner_login";
	private static final String PREF_SOCIAL_LOGIN_KEY = "social_login_key";

	private SharedPreferencesUtil() {
	}

	private static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(PelriRelV6App.getInstance());
	}

	public static String getString(String key, String defaultValue) {
		return getPreferences().getString(key, defaultValue);
	}

	public static void setString(String key, String value) {
		getPreferences().edit().putString(key, value).apply();
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		return getPreferences().getBoolean(key, defaultValue);
	}

	public static void setBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).apply();
	}

	public static long getLong(String key, long defaultValue) {
		return getPreferences().getLong(key, defaultValue);
	}

	public static void setLong(String key, long value) {
		getPreferences().edit().putLong(key, value).apply();
	}

	public static void removePreference(String key) {
		getPreferences().edit().remove(key).apply();
	}

	/**
	 * The plain password is kept; it is hashed again before each login.
	 */
	public static void saveUsernameAndPassword(String username, String password) {
		getPreferences().edit().putString(PREF_USERNAME, username)
				.putString(PREF_PASSWORD, password).apply();
	}

	/**
	 * Remembers the partner (1 Facebook, 2 Odnoklassniki, 4 VK, 6 Yahoo, 7 Xiaomi) and marks that
	 * a partner login exists.
	 */
	public static void saveSocialLogin(int partnerId) {
		getPreferences().edit().putInt(PREF_SOCIAL_LOGIN_KEY, partnerId)
				.putBoolean(PREF_HAS_PARTNER_LOGIN, true).apply();
	}

	/**
	 * 0 when no partner login is saved.
	 */
	public static int getSocialLoginKey() {
		return getPreferences().getInt(PREF_SOCIAL_LOGIN_KEY, 0);
	}

	public static void clearSocialLogin() {
		getPreferences().edit().remove(PREF_SOCIAL_LOGIN_KEY)
				.remove(PREF_HAS_PARTNER_LOGIN).apply();
	}
}
