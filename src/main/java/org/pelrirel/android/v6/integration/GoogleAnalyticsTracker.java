package org.pelrirel.android.v6.integration;

import android.util.Log;

import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.util.Tags;

/**
 * Google Analytics events through the app's tracker. The Play-services tracker of this build has
 * nothing to send with, so each event is written to the log.
 */
public class GoogleAnalyticsTracker {

	private static final String TAG = Tags.getTag(GoogleAnalyticsTracker.class);

	public static void track(String category, String action) {
		// Creates the app's tracker on the first event.
		PelriRelV6App.getInstance().getGoogleAnalyticsTracker();
		Log.d(TAG, "Event: " + category + "/" + action);
	}
}
