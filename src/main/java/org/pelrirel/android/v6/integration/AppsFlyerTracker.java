package org.pelrirel.android.v6.integration;

import android.content.Context;
import android.util.Log;

import org.pelrirel.android.v6.config.ReleaseConfigurations;
import org.pelrirel.android.v6.util.Tags;

/**
 * AppsFlyer in-app events without the AppsFlyer SDK, which this build does not carry: events are
 * written to the log, nothing is sent. Stores that do not support APPS_FLYER_ANALYTICS track
 * nothing.
 */
public class AppsFlyerTracker {

	private static final String TAG = Tags.getTag(AppsFlyerTracker.class);

	private static boolean isEnabled() {
		return ReleaseConfigurations.CURRENT_STORE
				.supports(ReleaseConfigurations.Feature.APPS_FLYER_ANALYTICS);
	}

	public static void track(String event, Context context) {
		if (isEnabled()) {
			Log.d(TAG, "Event: " + event);
		}
	}

	/**
	 * A login on a later day, as the "Retention" event with the days since the first login.
	 */
	public static void trackRetention(int days, Context context) {
		if (isEnabled()) {
			Log.d(TAG, "Event: Retention, days: " + days);
		}
	}

	/**
	 * A tutorial step done, by its number.
	 */
	public static void trackTutorialStep(int step, Context context) {
		if (isEnabled()) {
			Log.d(TAG, "Event: Tutorial step " + step);
		}
	}
}
