/*
 * Turns incoming GCM intents into system notifications. onHandleIntent reads the message type and
 * extras, URL-decodes the title, the message and an optional numeric ID, and passes them to
 * sendNotification. sendNotification builds an expandable notification that opens SplashActivity
 * when tapped. Send-error and deleted messages are accepted but produce nothing, and
 * WakeLocker.release() is called once handling ends.
 */
package org.pelrirel.android.v6.pushnotification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.activity.SplashActivity;

/**
 * {@link IntentService} responsible for handling GCM messages.
 */
public class NotificationIntentService extends IntentService {

	public NotificationIntentService() {
		super("NotificationIntentService");
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		if (extras != null && !extras.isEmpty()) { // has effect of unparcelling Bundle
			// Only MESSAGE_TYPE_MESSAGE leads to a notification; the two empty branches take the
			// other known types without any output.
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				try {
					// Both title and message are required, and a payload missing either is dropped
					// without notice. URLDecoder turns "+" into a space and %XX escapes into UTF-8
					// bytes, so "Hi%2C+there" becomes "Hi, there".
					if(extras.containsKey("title") && extras.containsKey("message")) {
						String title = URLDecoder.decode(extras.getString("title"), "UTF-8");
						String message = URLDecoder.decode(extras.getString("message"), "UTF-8");
						String item_id = extras.getString("noteId");
						// The notification ID decides replacement. With no noteId extra, every
						// message uses 100 and replaces the previous one. With noteId "7",
						// notification 7 is posted or updated on its own.
						int noteId = 100;
						if(item_id != null){
							String decodedNoteId = URLDecoder.decode(item_id, "UTF-8");
							noteId = Integer.parseInt(decodedNoteId);
						}
						sendNotification(title, message, noteId);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		// Placed after all branches so that empty extras and ignored message types reach it, as
		// well as shown messages.
		WakeLocker.release();
	}

	@SuppressWarnings("deprecation")
	private void sendNotification(String title, String message, int noteId) {

		NotificationCompat.Builder noteBuilder = new NotificationCompat.Builder(this);
	    noteBuilder.setSmallIcon(R.drawable.img_ic_push_notification);
	    noteBuilder.setContentTitle(title);
	    noteBuilder.setContentText(message);
		noteBuilder.setTicker(message);
		noteBuilder.setColor(Color.DKGRAY);
		noteBuilder.setWhen(System.currentTimeMillis());
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.push_notification_icon);
		noteBuilder.setLargeIcon(bm);
		// Pattern values alternate delay and duration: wait 500 ms, vibrate 400 ms, pause 300 ms,
		// vibrate 700 ms.
		noteBuilder.setVibrate(new long[] {500, 400, 300, 700});
		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		noteBuilder.setSound(alarmSound);
		Intent contentIntent = new Intent(this, SplashActivity.class);
		contentIntent.setAction(Intent.ACTION_MAIN);
		contentIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Request code 0 and flags 0 with an identical intent yield the same PendingIntent each
		// time, and it launches the app as its launcher icon would.
		PendingIntent intent = PendingIntent.getActivity(this, 0, contentIntent, 0);
		noteBuilder.setContentIntent(intent);
		noteBuilder.setLights(Color.GREEN, 1000, 3000);
		// auto clean the notification when the user touch it
		noteBuilder.setAutoCancel(true);
		// setup the BIGEXPANDABLE NOTIFICATION
		NotificationCompat.BigTextStyle bigtextStyle = new NotificationCompat.BigTextStyle(noteBuilder);
		bigtextStyle.bigText(message);
		Notification note = bigtextStyle.build();
		// Cleared after build so that no DEFAULT_* flag overrides the sound, vibration and lights
		// set explicitly on the builder.
		note.defaults = 0;
		// this is a regular notification to be displayed
		NotificationManager notificationManager = 
		  	(NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(noteId, note);  
	
	}

}
