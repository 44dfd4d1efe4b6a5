package org.pelrirel.android.v6.util;

import android.content.Context;
import android.provider.Settings;

public final class DeviceUtil {

	private DeviceUtil() {
	}

	/**
	 * The MD5 of the device's ANDROID_ID, or null when the device has none.
	 */
	public static String getDeviceToken(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (androidId == null) {
			return null;
		}
		return DigestUtil.md5(androidId);
	}
}
