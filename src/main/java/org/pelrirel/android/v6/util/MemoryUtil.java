package org.pelrirel.android.v6.util;

import android.app.ActivityManager;
import android.content.Context;

public final class MemoryUtil {

	/**
	 * Heap limit per app, in megabytes, at or below which a device counts as low on memory.
	 */
	private static final int LOW_MEMORY_CLASS_MB = 64;

	private MemoryUtil() {
	}

	public static boolean isLowMemoryDevice(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		return activityManager.getMemoryClass() <= LOW_MEMORY_CLASS_MB;
	}
}
