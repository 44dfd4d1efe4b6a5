// Stand-in for the VK SDK class of this name: only the member this project calls. It only
// records that it was initialised.
package com.vk.sdk;

import android.content.Context;

public class VKSdk {

	private static boolean initialized;

	private VKSdk() {
	}

	public static void initialize(Context applicationContext) {
		initialized = true;
	}
}
