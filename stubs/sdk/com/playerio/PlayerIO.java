// Stand-in for the PlayerIO client class of this name: only the member this project calls. There
// is nothing to release here, so it does nothing.
package com.playerio;

import android.app.Activity;

public class PlayerIO {

	private PlayerIO() {
	}

	public static void onDestroyActivity(Activity activity) {
	}
}
