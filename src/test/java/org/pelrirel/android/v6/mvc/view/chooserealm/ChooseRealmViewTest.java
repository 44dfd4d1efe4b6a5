/*
 * Robolectric test of the realm chooser's special entries: after login, the realm at index 2 opens
 * EndRealmView and the one at index 3 opens VacationModeView. The test walks from the ended realm
 * back to the chooser, on to the vacation realm, and ends vacation, which must send 1032 with
 * realmId 14 and land on VillageView in MainGameActivity.
 */
package org.pelrirel.android.v6.mvc.view.chooserealm;

import static org.junit.Assert.assertEquals;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.follow;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastMethod;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastParams;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.screen;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.tap;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.text;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.toLogin;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.v6.R;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChooseRealmViewTest {

	/**
	 * Clicks the child at index in the player realm list and returns the activity that follow
	 * yields, which may be a different activity from the one passed in.
	 */
	private static Activity tapRealm(Activity activity, int index) throws Exception {
		((ViewGroup) activity.findViewById(R.id.choose_realm_player_realms)).getChildAt(index)
				.performClick();
		return follow(activity);
	}

	@Test
	public void endedAndVacationRealmsOpenTheirScreens() throws Exception {
		Activity activity = tap(toLogin("username", "emperor", "password", "secret1"),
				R.id.start_game_btn);
		activity = tapRealm(activity, 2);
		assertEquals("LoginActivity / EndRealmView", screen(activity));
		assertEquals("The realm Realm of Ashes has ended.", text(activity, R.id.end_realm_text));
		// The ended realm's horizontal menu holds two items.
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.horizontal_scroll_menu_items))
				.getChildCount());

		activity = tap(activity, R.id.end_realm_choose_realm);
		assertEquals("LoginActivity / ChooseRealmView", screen(activity));
		activity = tapRealm(activity, 3);
		assertEquals("LoginActivity / VacationModeView", screen(activity));
		assertEquals("Your empire in Realm of Rest is in vacation mode.",
				text(activity, R.id.vacation_mode_text));

		activity = tap(activity, R.id.vacation_mode_end);
		assertEquals("1032", lastMethod());
		assertEquals(14, lastParams().get("realmId").getAsInt());
		assertEquals("MainGameActivity / VillageView", screen(activity));
	}
}
