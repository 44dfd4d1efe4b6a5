/*
 * Robolectric tests of push messaging, driven through the login and launch helpers shared from
 * SplashLoginViewTest. The first test logs a guest into the village. It then checks that the last
 * request sent to the server carries the device token and the registration id stored in the
 * activity's preferences. The second test broadcasts a receive intent and runs the service it
 * starts. It checks the notification that service posts, then sends the notification's content
 * intent and follows the launch through the splash to the login screen.
 */
package org.pelrirel.android.v6.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.follow;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastMethod;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastParams;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.screen;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.tap;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.toLogin;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.v6.GameLauncher;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.activity.SplashActivity;
import org.pelrirel.android.v6.mvc.view.login.SplashLoginView;
import org.pelrirel.android.v6.util.DeviceUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {

	@Test
	public void villageRegistersTheDeviceForPushMessages() throws Exception {
		// A device has an id, whose md5 is the device token sent with the registration id.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "5f3c9a1e7b2d4c60");
		// The guest username is filled in before the start button is tapped, and the returned
		// activity is wherever the app ends up.
		Activity activity = tap(toLogin(SplashLoginView.GEUST_USERNAME_KEY, "Guest4821"),
				R.id.start_game_btn);
		assertEquals("MainGameActivity / VillageView", screen(activity));
		// Registration must be the last request sent, so that the params read below belong to it.
		assertEquals("8887", lastMethod());
		// The expected token comes from DeviceUtil for the same activity, so the test follows
		// whatever DeviceUtil derives instead of computing the token itself.
		assertEquals(DeviceUtil.getDeviceToken(activity),
				lastParams().get("deviceToken").getAsString());
		// Mode 0 is MODE_PRIVATE; the id has to be saved before the request goes out, and it is
		// checked for null first so that the comparison below means something.
		String registrationId = activity.getPreferences(0).getString("registration_id", null);
		assertNotNull(registrationId);
		assertEquals(registrationId, lastParams().get("applicationToken").getAsString());
	}

	@Test
	public void pushMessageShowsItsNotificationWhoseTapStartsTheGame() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The category is the app's package; the title is percent-encoded and the message uses +
		// for spaces, and the assertions expect both decoded, e.g. "Your%20army%20is%20back"
		// becomes "Your army is back"; noteId "7" is the id the notification is read back under.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.addCategory(app.getPackageName())
				.putExtra("title", "Your%20army%20is%20back")
				.putExtra("message", "The+march+to+Dusk+is+over.")
				.putExtra("noteId", "7"));
		// Broadcast delivery is queued on the main looper; idling it runs the receiver, which
		// starts the service read on the next line.
		shadowOf(Looper.getMainLooper()).idle();
		Intent message = shadowOf(app).getNextStartedService();
		// The started service is only recorded, so it is built here and handleIntent runs its work
		// synchronously on the test thread.
		Robolectric.buildIntentService(NotificationIntentService.class, message).create()
				.handleIntent();
		Notification notification = shadowOf((NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
		assertEquals("Your army is back", shadowOf(notification).getContentTitle());
		assertEquals("The march to Dusk is over.", shadowOf(notification).getContentText());

		// Sending the PendingIntent only records the activity start, which the next line reads.
		notification.contentIntent.send();
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		// The server and host are prepared before start; follow then drives the splash until it
		// settles on the login view.
		GameLauncher.server();
		GameLauncher.prepareHost();
		assertEquals("LoginActivity / SplashLoginView", screen(follow(GameLauncher.start(launch))));
	}
}
