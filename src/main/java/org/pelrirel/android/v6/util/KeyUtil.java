package org.pelrirel.android.v6.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The key hash that social login consoles ask for: the base64 SHA-1 of each signing certificate.
 */
public final class KeyUtil {

	private static final String TAG = Tags.getTag(KeyUtil.class);

	private KeyUtil() {
	}

	/**
	 * Only logs the hashes; a build without signatures logs nothing.
	 */
	@SuppressWarnings("deprecation")
	public static void getKeyhash(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (info.signatures != null) {
				for (Signature signature : info.signatures) {
					MessageDigest digest = MessageDigest.getInstance("SHA");
					digest.update(signature.toByteArray());
					Log.d(TAG, "KeyHash: " + Base64.encodeToString(digest.digest(), Base64.NO_WRAP));
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Cannot compute the key hash", e);
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "Cannot compute the key hash", e);
		}
	}
}
