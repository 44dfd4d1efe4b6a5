package org.pelrirel.android.v6.util;

import android.content.Context;
import android.content.pm.PackageManager;

import org.pelrirel.android.v6.R;

/**
 * Facts about the installed build and other installed apps.
 */
public final class ReleaseUtil {

	private ReleaseUtil() {
	}

	/**
	 * 0 if the package cannot be read.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * Whether this build is the one made for large devices, which downloads the full-size village
	 * packs instead of the "_80" ones.
	 */
	public static boolean isLargeDevicesVersion(Context context) {
		return context.getResources().getBoolean(R.bool.large_devices_version);
	}

	public static boolean appInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
}
