/*
 * Robolectric test checks the events that three tracker classes log when the first village of a
 * process is entered. events collects, in log order, the messages that Robolectric's ShadowLog
 * recorded under the tracker's simple class name, the log tag the assertions rely on.
 */
package org.pelrirel.android.v6.mvc.view.village;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.screen;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.tap;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.toLogin;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.authentication.UserSingleton;
import org.pelrirel.android.v6.distribution.FlurryTracker;
import org.pelrirel.android.v6.integration.AppsFlyerTracker;
import org.pelrirel.android.v6.integration.GoogleAnalyticsTracker;
import org.pelrirel.android.v6.mvc.view.login.SplashLoginView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoginTrackersTest {

	private static List<String> events(Class<?> tracker) {
		List<String> events = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tracker.getSimpleName())) {
			events.add(item.msg);
		}
		return events;
	}

	@Test
	public void firstVillageOfTheProcessReportsTheLogin() throws Exception {
		// As in a new process: no user has entered the game yet.
		UserSingleton.getInstance().setUserId(0);
		Activity activity = tap(toLogin(SplashLoginView.GEUST_USERNAME_KEY, "Guest4821"),
				R.id.start_game_btn);
		assertEquals("MainGameActivity / VillageView", screen(activity));
		// Two trackers are compared as whole lists, so any extra or missing event fails; the third
		// only has to contain the login message.
		assertEquals("[Event: Login, Event: Retention, days: 0]",
				events(AppsFlyerTracker.class).toString());
		assertTrue(events(FlurryTracker.class).contains("Login, days since first login: 0"));
		assertEquals("[Event: Main/Login]", events(GoogleAnalyticsTracker.class).toString());
	}
}
