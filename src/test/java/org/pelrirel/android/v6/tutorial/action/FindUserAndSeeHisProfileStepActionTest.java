/*
 * Robolectric tests of two tutorial flows. Each test overrides the test server's replies per
 * method code and resets them in finally. In the first test, the tutorial button opens a step
 * dialog whose OK sends 1201. A reward dialog on the quests view then sends 1202 and returns to
 * the same village. In the second test, the FindUserAndSeeHisProfile step guides the player from
 * the village arrow, through the map cell of the step's user, to that user's profile. A balloon is
 * shown there, beginner protection is declined with 1203, and from the village it is later
 * accepted with another 1203.
 */
package org.pelrirel.android.v6.tutorial.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.close;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.dialog;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.follow;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastMethod;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastParams;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.screen;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.text;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.call;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.capitalWith;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.click;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.idle;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.toVillage;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.List;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.v6.GameLauncher;
import org.pelrirel.android.v6.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FindUserAndSeeHisProfileStepActionTest {

	/**
	 * STEP is echoed in every overridden reply so the step stays the same across screens; user 77
	 * at 12|9 feeds the map centre, the profile request's userId, and the user_profile balloon
	 * text.
	 */
	private static final String STEP = "{\"tutorialData\":{\"tutorialVersion\":2,"
			+ "\"stepName\":\"FindUserAndSeeHisProfile\","
			+ "\"user\":{\"id\":77,\"x\":12,\"y\":9},"
			+ "\"balloons\":{\"user_profile\":\"This is Aurelian, a strong neighbour.\"}}}";

	/**
	 * The click is wrapped so call can run it; the string call returns is compared to the method
	 * code of the request the click sends.
	 */
	private static Runnable tap(final View view) {
		return new Runnable() {
			@Override
			public void run() {
				view.performClick();
			}
		};
	}

	@Test
	public void stepDialogAsksForTheNextStepAndTheRewardClosesItsView() throws Exception {
		GameServer server = GameLauncher.server();
		try {
			// The 2101 reply marks the quests completed and carries two rewards, 500 of type 1 and
			// 200 of type 4, for the reward dialog on the quests view.
			server.setReply("1018", capitalWith("globalData", "{\"tutorialData\":{\"tutorialVersion\":2,"
					+ "\"stepName\":\"BuildAFarm\"}}"));
			server.setReply("2101", "{\"areQuestsCompleted\":true,\"globalData\":{\"tutorialData\":"
					+ "{\"tutorialVersion\":2,\"stepName\":\"FirstQuest\",\"rewards\":["
					+ "{\"resourceType\":1,\"resourceAmount\":500},{\"resourceType\":4,\"resourceAmount\":200}]}}}");
			Activity village = toVillage();
			// No step dialog exists until the tutorial button is clicked.
			assertNull(dialog(village, "tutorial_step_dialog"));
			assertEquals(View.VISIBLE, village.findViewById(R.id.village_tutorial_button).getVisibility());
			village.findViewById(R.id.village_tutorial_button).performClick();
			DialogFragment step = dialog(village, "tutorial_step_dialog");
			call(tap(step.getDialog().findViewById(R.id.dialog_tutorial_step_ok_button)));
			follow(village);
			List<JsonObject> requests = server.getRequests();
			// The test expects exactly one further request after 1201, so 1201 is read at size
			// minus 2.
			assertEquals("1201", requests.get(requests.size() - 2).get("method").getAsString());
			assertNull(dialog(village, "tutorial_step_dialog"));

			// The click at index 1 must lead to the quests view asserted below.
			call(click(village, 1));
			Activity quests = follow(village);
			assertEquals("DispatcherActivity / QuestsView", screen(quests));
			DialogFragment reward = dialog(quests, "tutorial_reward_dialog");
			assertEquals("1202", call(tap(reward.getDialog()
					.findViewById(R.id.dialog_tutorial_reward_take_button))));
			// follow returning the very same village instance shows that the quests activity
			// closed back to it.
			assertEquals(village, follow(quests));
		} finally {
			// Both replies are reset even if an assertion failed, so later tests do not get them.
			server.setReply("1018", null);
			server.setReply("2101", null);
		}
	}

	@Test
	public void stepLeadsThroughTheMapToTheProfileAndOffersProtection() throws Exception {
		GameServer server = GameLauncher.server();
		try {
			// All three replies carry STEP, so the village, the map and the profile each keep the
			// same step.
			server.setReply("1018", capitalWith("globalData", STEP));
			server.setReply("1103", capitalWith("globalData", STEP));
			server.setReply("1302", "{\"name\":\"Aurelian\",\"points\":15400,\"globalData\":" + STEP + "}");
			Activity village = toVillage();
			assertNotNull(village.findViewById(R.id.tutorial_arrow));

			village.findViewById(R.id.footer_left_panel).performClick();
			Activity map = follow(village);
			assertEquals("MainGameActivity / GlobalMapView", screen(map));
			assertEquals("Centre: 12|9", text(map, R.id.global_map_center));
			assertNotNull(map.findViewById(R.id.tutorial_arrow));

			// The third child of the grid's third child is the cell whose 1301 request carries x
			// 12, the step user's column.
			View target = ((ViewGroup) ((ViewGroup) map.findViewById(R.id.global_map_grid))
					.getChildAt(2)).getChildAt(2);
			assertEquals("1301", call(tap(target)));
			assertEquals(12, lastParams().get("x").getAsInt());
			DialogFragment holding = dialog(map, "enemy_holding_dialog");
			View holdingView = holding.getDialog().getWindow().getDecorView();
			assertEquals("Owner: Aurelian", ((TextView) holdingView.findViewById(R.id.enemy_holding_owner))
					.getText().toString());
			// While the step runs, messaging is disabled and the arrow points to the holding
			// dialog.
			assertFalse(holdingView.findViewById(R.id.enemy_holding_message).isEnabled());
			assertNotNull(holdingView.findViewById(R.id.tutorial_arrow));

			assertEquals("1302", call(tap(holdingView.findViewById(R.id.enemy_holding_view_profile))));
			// Started by hand, so that the profile shows before the three seconds of its "?" are up.
			Activity profile = GameLauncher.start(shadowOf(RuntimeEnvironment.getApplication())
					.getNextStartedActivity());
			// Idling lets the 1302 request go out; its userId must be 77 from STEP.
			idle(500);
			assertEquals(77, lastParams().get("userId").getAsInt());
			assertEquals("DispatcherActivity / ProfileMainTabView", screen(profile));
			assertEquals("Aurelian", text(profile, R.id.profile_name));
			View qmark = profile.findViewById(R.id.view_button_qmark);
			assertEquals(View.VISIBLE, qmark.getVisibility());
			// The balloon text comes from STEP's balloons.user_profile entry.
			qmark.performClick();
			DialogFragment balloon = dialog(profile, "tutorial_balloon_dialog");
			assertEquals("This is Aurelian, a strong neighbour.", ((TextView) balloon.getDialog()
					.findViewById(R.id.dialog_message)).getText().toString());
			// Closing the balloon is what brings up the beginner protection dialog.
			close(balloon);
			DialogFragment protection = dialog(profile, "beginner_protection_dialog");
			// Declining sends 1203 with activate false and finishes the profile activity.
			assertEquals("1203", call(tap(protection.getDialog().findViewById(
					R.id.dialog_tutorial_beginner_protection_negative_button))));
			assertEquals(false, lastParams().get("activate").getAsBoolean());
			assertTrue(profile.isFinishing());

			// Back in the village the arrow is gone, but the tutorial button still reopens the
			// protection offer.
			map.findViewById(R.id.global_map_village).performClick();
			village = follow(map);
			assertNull(village.findViewById(R.id.tutorial_arrow));
			village.findViewById(R.id.village_tutorial_button).performClick();
			protection = dialog(village, "beginner_protection_dialog");
			protection.getDialog().findViewById(R.id.dialog_tutorial_beginner_protection_positive_button)
					.performClick();
			final DialogFragment confirmation = dialog(village, "beginner_protection_confirmation_dialog");
			call(tap(confirmation.getDialog().findViewById(R.id.ok_button)));
			JsonObject activate = null;
			for (JsonObject request : server.getRequests()) {
				if ("1203".equals(request.get("method").getAsString())) {
					activate = request;
				}
			}
			assertEquals(true, activate.getAsJsonObject("params").get("activate").getAsBoolean());
		} finally {
			// All three overrides are reset whatever the outcome.
			server.setReply("1018", null);
			server.setReply("1103", null);
			server.setReply("1302", null);
		}
	}
}
