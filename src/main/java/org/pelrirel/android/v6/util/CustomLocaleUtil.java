package org.pelrirel.android.v6.util;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.distribution.ZipSingleton;

/**
 * The app language and the realm type that picks localised image packs. The language chosen on
 * the login screen is kept in the default preferences under "newDefaultLanguage", which the login
 * and logout paths read as well.
 */
public final class CustomLocaleUtil {

	private static final String PREF_GLOBAL_LANGUAGE = "newDefaultLanguage";
	private static final String DEFAULT_LANGUAGE = "en";
	private static final List<String> SUPPORTED_LANGUAGES = Arrays.asList("en", "de", "fr", "es",
			"it", "ru", "tr", "ar", "fa");
	private static final List<String> RTL_LANGUAGES = Arrays.asList("ar", "fa");

	private CustomLocaleUtil() {
	}

	/**
	 * Formats with a fixed English locale, so digits stay ASCII in file names, URLs and ids
	 * whatever the app language is.
	 */
	public static String formatWithLocale(String format, Object... args) {
		return String.format(Locale.ENGLISH, format, args);
	}

	/**
	 * Null when no language has been saved yet.
	 */
	public static String getGlobalLanguageFromSharedPrefs() {
		return SharedPreferencesUtil.getString(PREF_GLOBAL_LANGUAGE, null);
	}

	/**
	 * A phone language the game has no texts for falls back to English.
	 */
	public static String getCheckPhoneLanguage(String language) {
		if (SUPPORTED_LANGUAGES.contains(language)) {
			return language;
		}
		return DEFAULT_LANGUAGE;
	}

	public static void setGlobalLanguage(String language, boolean saveInPreferences) {
		if (saveInPreferences) {
			SharedPreferencesUtil.setString(PREF_GLOBAL_LANGUAGE, language);
		}
		setLocale(language, PelriRelV6App.getRealmType());
	}

	/**
	 * Makes the language the app language and applies it to the resources. A new realm type drops
	 * the cached localised packs, so the next image lookup searches for the new realm's files.
	 */
	public static void setLocale(String language, int realmType) {
		PelriRelV6App.setLanguage(language);
		if (realmType != PelriRelV6App.getRealmType()) {
			PelriRelV6App.setRealmType(realmType);
			ZipSingleton.clearFileReferences();
		}
		PelriRelV6App.getInstance().setLocale(new Locale(language));
	}

	public static boolean isRTL() {
		return RTL_LANGUAGES.contains(PelriRelV6App.getLanguage());
	}

	/**
	 * Text in a right-to-left language is not laid out right to left before Honeycomb, so such text
	 * is composed in reverse order there.
	 */
	public static boolean shouldSwitchPattern() {
		return isRTL() && !VersionUtil.hasHoneycomb();
	}
}
