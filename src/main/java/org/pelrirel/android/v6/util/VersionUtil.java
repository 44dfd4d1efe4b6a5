/*
 * Reports whether the running Android platform is at or above fixed API levels, by comparing the
 * device's SDK_INT with the matching version codes.
 */
package org.pelrirel.android.v6.util;

import android.os.Build;

public final class VersionUtil {

	private VersionUtil() {
	}

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	public static boolean hasKitKat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
}
