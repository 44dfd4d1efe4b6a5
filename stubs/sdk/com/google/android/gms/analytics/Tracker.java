// Stand-in for the Google Analytics (Play services) class of this name: only the member this
// project calls. It keeps the setting and sends nothing.
package com.google.android.gms.analytics;

public class Tracker {

	private boolean advertisingIdCollection;

	Tracker() {
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
		advertisingIdCollection = enabled;
	}
}
