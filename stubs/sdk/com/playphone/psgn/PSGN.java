// Stand-in for the PlayPhone PSGN class of this name: only the members this project calls. It
// only counts the activities in the foreground.
package com.playphone.psgn;

import android.app.Activity;

public class PSGN {

	private static int activityCount;

	private PSGN() {
	}

	public static synchronized void incrementActivity(Activity activity) {
		activityCount++;
	}

	public static synchronized void decrementActivity(Activity activity) {
		if (activityCount > 0) {
			activityCount--;
		}
	}
}
