package org.pelrirel.android.v6.util;

public final class TrackersUtil {

	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private TrackersUtil() {
	}

	/**
	 * Whole days from the first login until now; 0 on the first day.
	 */
	public static int getDaysSinceFirstLogin(long firstLoginMillis) {
		return (int) ((System.currentTimeMillis() - firstLoginMillis) / DAY_MILLIS);
	}
}
