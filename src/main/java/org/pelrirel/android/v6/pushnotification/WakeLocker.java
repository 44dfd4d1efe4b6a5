package org.pelrirel.android.v6.pushnotification;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake from the arrival of a push message until NotificationIntentService has
 * handled it. One lock at a time: acquiring again lets go of the previous one.
 */
public class WakeLocker {

	private static final String WAKE_LOCK_TAG = "PelriRel:PushNotification";

	private static PowerManager.WakeLock wakeLock;

	public static void acquire(Context context) {
		if (wakeLock != null) {
			wakeLock.release();
		}
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
		wakeLock.acquire();
	}

	/**
	 * Does nothing when no lock is held.
	 */
	public static void release() {
		if (wakeLock != null) {
			wakeLock.release();
		}
		wakeLock = null;
	}
}
