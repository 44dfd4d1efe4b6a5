package org.pelrirel.android.v6.distribution;

import android.content.Context;
import android.util.Log;

import org.pelrirel.android.v6.config.ReleaseConfigurations;
import org.pelrirel.android.v6.util.Tags;
import org.pelrirel.android.v6.util.TrackersUtil;

/**
 * Flurry analytics without the Flurry SDK, which this build does not carry: the session is
 * counted across activities and events are written to the log, nothing is sent. Stores that do
 * not support FLURRY_ANALYTICS track nothing.
 */
public class FlurryTracker {

	private static final String TAG = Tags.getTag(FlurryTracker.class);

	/**
	 * Activities between onStart and onStop. A session runs while it is above 0.
	 */
	private static int startedActivities;

	private static boolean isEnabled() {
		return ReleaseConfigurations.CURRENT_STORE
				.supports(ReleaseConfigurations.Feature.FLURRY_ANALYTICS);
	}

	public static void regSession(Context context) {
		if (isEnabled()) {
			if (startedActivities == 0) {
				Log.d(TAG, "Session started");
			}
			startedActivities++;
		}
	}

	public static void removeSession(Context context) {
		if (isEnabled() && startedActivities > 0) {
			startedActivities--;
			if (startedActivities == 0) {
				Log.d(TAG, "Session ended");
			}
		}
	}

	/**
	 * A first login date of 0 means none is stored yet, so this is the first login.
	 */
	public static void logLogin(long firstLoginDate) {
		if (isEnabled()) {
			int days = firstLoginDate == 0 ? 0 : TrackersUtil.getDaysSinceFirstLogin(firstLoginDate);
			Log.d(TAG, "Login, days since first login: " + days);
		}
	}

	/**
	 * A tutorial step done, by its number.
	 */
	public static void logTutStep(int step) {
		if (isEnabled()) {
			Log.d(TAG, "Tutorial step: " + step);
		}
	}
}
