// Stand-in for the Google Play services class of this name: only the constant this project uses.
package com.google.android.gms.common;

public final class ConnectionResult {

	public static final int SUCCESS = 0;

	private ConnectionResult() {
	}
}
