package org.pelrirel.android.v6.pushnotification;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the GCM messages and hands each to {@link NotificationIntentService}, which lets go of
 * the wake lock taken here once it has handled the message.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		WakeLocker.acquire(context);
		ComponentName service = new ComponentName(context.getPackageName(),
				NotificationIntentService.class.getName());
		context.startService(intent.setComponent(service));
	}
}
