package org.pelrirel.android.v6.mvc.view.settings;

import org.pelrirel.android.v6.util.SharedPreferencesUtil;

/**
 * The player's other settings, kept in the preferences.
 */
public class OthersSettings {

	private static final String PREF_CONFIRMATION = "confirmation_enabled";

	/**
	 * Whether an action that cannot be undone asks first; it does unless turned off.
	 */
	public static boolean isConfimationEnabled() {
		return SharedPreferencesUtil.getBoolean(PREF_CONFIRMATION, true);
	}
}
