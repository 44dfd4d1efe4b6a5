/*
 * Robolectric test walks from the village top bar into the throne hall, through its economy,
 * battles, army and special resources screens, and checks the call each screen sends and what it
 * shows. notice reads the message of a screen's notice dialog and closes it, so the screen's rows
 * and buttons can be used after that. row reads the value column of one row in throne_hall_rows.
 * Each tap's result becomes the activity used for the next step.
 */
package org.pelrirel.android.v6.mvc.view.thronehall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.close;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.dialog;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.follow;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastMethod;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastParams;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.screen;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.tap;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.text;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.toLogin;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.view.login.SplashLoginView;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThroneHallTest {

	/** The first message of the reply, as its notice shows it; the notice is closed. */
	private static String notice(Activity activity) {
		// Closing here means each screen's notice is gone before its rows and buttons are used.
		DialogFragment notice = dialog(activity, "notice_dialog");
		String message = ((TextView) notice.getDialog().findViewById(R.id.dialog_message))
				.getText().toString();
		close(notice);
		return message;
	}

	/** The value of the screen's row at the index. */
	private static String row(Activity activity, int index) {
		ViewGroup rows = (ViewGroup) activity.findViewById(R.id.throne_hall_rows);
		return ((TextView) rows.getChildAt(index).findViewById(R.id.throne_hall_row_value)).getText()
				.toString();
	}

	@Test
	public void villageTopBarOpensTheThroneHallAndItsScreens() throws Exception {
		// Logs in as the guest and taps start game; the view tagged 12 in the village opens the
		// economy screen with 4101.
		Activity a = tap(toLogin(SplashLoginView.GEUST_USERNAME_KEY, "Guest4821"),
				R.id.start_game_btn);
		a.getWindow().getDecorView().findViewWithTag(12).performClick();
		a = follow(a);
		assertEquals("4101", lastMethod());
		assertEquals("DispatcherActivity / ThroneHallEconomyTabHostView", screen(a));
		assertEquals("Economy", text(a, R.id.view_title));
		assertEquals("The economy of your holding is summed up at the end of each hour.",
				notice(a));
		assertEquals("950 per hour", row(a, 1));

		// The battles list is paged: page 1 of 2 disables previous, page 2 of 2 disables next, and
		// each move sends 4103 with the page it goes to.
		a = tap(a, R.id.throne_hall_battles);
		assertEquals("4103", lastMethod());
		assertEquals(1, lastParams().get("page").getAsInt());
		assertEquals("DispatcherActivity / ThroneHallBattlesView", screen(a));
		assertEquals("Page 1 of 2", text(a, R.id.throne_hall_battles_page));
		assertFalse(a.findViewById(R.id.throne_hall_battles_previous).isEnabled());
		assertEquals("Defeat", row(a, 1));
		a = tap(a, R.id.throne_hall_battles_next);
		assertEquals("4103", lastMethod());
		assertEquals(2, lastParams().get("page").getAsInt());
		assertEquals("Page 2 of 2", text(a, R.id.throne_hall_battles_page));
		assertEquals("Victory", row(a, 1));
		assertFalse(a.findViewById(R.id.throne_hall_battles_next).isEnabled());
		a = tap(a, R.id.throne_hall_battles_previous);
		assertEquals(1, lastParams().get("page").getAsInt());
		assertEquals("Page 1 of 2", text(a, R.id.throne_hall_battles_page));

		// The army and special resources screens each load with their own call, 4102 and 4104, and
		// each opens a notice of its own.
		a = tap(a, R.id.throne_hall_army);
		assertEquals("4102", lastMethod());
		assertEquals("DispatcherActivity / ThroneHallArmyView", screen(a));
		assertEquals("Army", text(a, R.id.view_title));
		assertEquals("Units in training are counted once they are ready.", notice(a));
		assertEquals("320", row(a, 1));

		a = tap(a, R.id.throne_hall_special_resources);
		assertEquals("4104", lastMethod());
		assertEquals("DispatcherActivity / ThroneHallSpecialResourcesView", screen(a));
		assertEquals("Special resources are won in battles and quests.", notice(a));
		assertEquals("12", row(a, 1));
	}
}
