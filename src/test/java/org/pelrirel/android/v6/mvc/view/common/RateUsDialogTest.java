/*
 * Drives the rate-us dialog in the village under Robolectric against the stub game server. A
 * canned reply for request 1018 carries a reward; the test then sets five stars, clicks a dialog
 * button and checks the request, log line, store intent, dismissal and toast that follow. The
 * finally block resets that reply so later tests in the same process see the server's default.
 */
package org.pelrirel.android.v6.mvc.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.dialog;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.call;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.capitalWith;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.toVillage;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.toast;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.RatingBar;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.v6.GameLauncher;
import org.pelrirel.android.v6.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RateUsDialogTest {

	@Test
	public void fiveStarsAreLoggedOpenTheStoreAndClaimTheReward() throws Exception {
		GameServer server = GameLauncher.server();
		try {
			// Installed before toVillage runs; the toast checked at the end quotes the gold amount
			// from this reply.
			server.setReply("1018", capitalWith("rateAppReward",
					"{\"wood\":100,\"iron\":100,\"stone\":100,\"gold\":100}"));
			Activity village = toVillage();
			// Drops activities started while reaching the village, so getNextStartedActivity below
			// returns the one the click started.
			shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
			final DialogFragment rateUs = dialog(village, "dialog_rate_us");
			((RatingBar) rateUs.getDialog().findViewById(R.id.rate_us_bar)).setRating(5);
			// The value call returns for the click on the view with id 111 must be 1126.
			assertEquals("1126", call(new Runnable() {
				@Override
				public void run() {
					rateUs.getDialog().findViewById(111).performClick();
				}
			}));
			boolean logged = false;
			// logged is OR-ed over every log line, so the order and number of other entries do not
			// matter; one exact match of "Event: RateUs/5" is enough.
			for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
				logged |= "Event: RateUs/5".equals(item.msg);
			}
			assertTrue(logged);
			Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			// The store intent is a view action whose data string must include this app's package
			// name.
			assertTrue(store.getDataString().contains(village.getPackageName()));
			// dialog returns null here because the click dismissed the rate-us dialog.
			assertNull(dialog(village, "dialog_rate_us"));
			assertEquals("Thank you! 100 gold is yours.", toast());
		} finally {
			server.setReply("1018", null);
		}
	}
}
