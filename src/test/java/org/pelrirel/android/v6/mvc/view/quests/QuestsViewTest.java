/*
 * Robolectric tests drive the quests screen from the village menu against the stub game server and
 * check what it shows from the 2101 reply. toQuests logs in through the village helpers, clicks
 * the menu view tagged 1 and follows to the new screen, and both tests start from there. Reply
 * overrides are the stub file's text with plain string replacements, and they are cleared in
 * finally blocks so they do not outlive a test. The share test also sets the login type on the
 * user singleton and puts it back to null afterwards.
 */
package org.pelrirel.android.v6.mvc.view.quests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.dialog;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.follow;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastMethod;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastParams;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.screen;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.text;
import static org.pelrirel.android.v6.mvc.view.tavern.TavernTest.tapView;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.call;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.click;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.toVillage;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.toast;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.v6.GameLauncher;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.authentication.UserSingleton;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuestsViewTest {

	/**
	 * Tag of the village menu view that opens the quests; click looks it up by equals on the boxed
	 * Integer.
	 */
	private static final int MENU_QUESTS = 1;

	/**
	 * Returns the quests screen reached from a fresh village, asserting on the way that the menu
	 * sent 2101 with tabKey 1 and that the screen that follows is QuestsView.
	 */
	private static Activity toQuests() throws Exception {
		Activity village = toVillage();
		assertEquals("2101", call(click(village, MENU_QUESTS)));
		assertEquals(1, lastParams().get("tabKey").getAsInt());
		Activity quests = follow(village);
		assertEquals("DispatcherActivity / QuestsView", screen(quests));
		return quests;
	}

	/**
	 * Looks a tab up by the number used directly as its view id, so the tab numbers in the tests
	 * are also ids; a number that no view has gives null.
	 */
	private static View tab(Activity activity, int tab) {
		return activity.findViewById(tab);
	}

	@Test
	public void questsShowTheActiveTabsQuestAndTakeItsReward() throws Exception {
		GameServer server = GameLauncher.server();
		Activity quests = toQuests();
		assertEquals("Quests", text(quests, R.id.view_title));
		assertTrue(tab(quests, 1).isEnabled());
		assertFalse(tab(quests, 5).isEnabled());
		assertTrue(tab(quests, 2).isSelected());
		assertFalse(tab(quests, 1).isSelected());
		assertEquals(View.VISIBLE, tab(quests, 5).getVisibility());
		assertEquals(View.GONE, tab(quests, 6).getVisibility());
		assertEquals("A city of stone", text(quests, R.id.quest_title));
		assertEquals("Quarry at level 5", text(quests, R.id.quest_goal));
		// Text and bar agree: 3 of 5 gives the bar a progress of 3, the raw count rather than a
		// percentage.
		assertEquals("3/5", text(quests, R.id.quest_progress));
		assertEquals(3, ((SeekBar) quests.findViewById(R.id.quest_progress_bar)).getProgress());
		assertEquals("1 500", ((TextView) quests.findViewById(R.id.resource_reward)
				.findViewById(R.id.th_wood)).getText().toString());
		assertEquals("Quarry at level 8", text(quests, R.id.next_quest));
		assertEquals("Quests completed: 7", text(quests, R.id.completed_quests));
		// With the quest not completed, both the take reward button and the share container stay
		// hidden.
		assertEquals(View.GONE, quests.findViewById(R.id.btn_take_reward).getVisibility());
		assertEquals(View.GONE, quests.findViewById(R.id.share_reward_container).getVisibility());

		try {
			// Both replacements match the stub's text exactly, spacing included, as "activeTab": 1
			// and "isCurrentQuestCompleted": false; if the file spelled them differently, replace
			// would change nothing and the reply would go out as it is.
			server.setReply("2101", new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths
					.get("stubs/server/replies/2101.json")), "UTF-8").replace("\"activeTab\": 1",
					"\"activeTab\": 2").replace("\"isCurrentQuestCompleted\": false",
					"\"isCurrentQuestCompleted\": true"));
			// Tapping tab 2 sends 2101 again, now with tabKey 2, and follow gives the screen built
			// from the overridden reply.
			assertEquals("2101", call(tapView(quests, 2)));
			assertEquals(2, lastParams().get("tabKey").getAsInt());
			quests = follow(quests);
		} finally {
			// Cleared before the assertions, because the screen has already been built from the
			// override; the reward call below is then answered without it.
			server.setReply("2101", null);
		}
		assertEquals(View.VISIBLE, quests.findViewById(R.id.btn_take_reward).getVisibility());
		assertEquals(View.GONE, quests.findViewById(R.id.next_quest).getVisibility());
		// Taking the reward sends 2102 for the tab that is still active, tabKey 2, and the screen
		// that follows shows the next quest with a diamond reward, no resource reward row, and a
		// completed count raised from 7 to 8.
		assertEquals("2102", call(tapView(quests, R.id.btn_take_reward)));
		assertEquals(2, lastParams().get("tabKey").getAsInt());
		quests = follow(quests);
		assertEquals("Walls of the capital", text(quests, R.id.quest_title));
		assertEquals("10", text(quests, R.id.diamond_reward));
		assertEquals(View.GONE, quests.findViewById(R.id.resource_reward).getVisibility());
		assertEquals("Quests completed: 8", text(quests, R.id.completed_quests));
		assertEquals("Reward taken: 1 500 wood, 1 000 iron, 2 000 stone and 500 gold.", toast());
	}

	@Test
	public void shareGoesThroughTheVkServiceForVkPlayersOnly() throws Exception {
		GameServer server = GameLauncher.server();
		try {
			// Only the completion flag is replaced here, so the two quests screens below differ
			// only in the login type set between them.
			server.setReply("2101", new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths
					.get("stubs/server/replies/2101.json")), "UTF-8").replace(
					"\"isCurrentQuestCompleted\": false", "\"isCurrentQuestCompleted\": true"));
			Activity quests = toQuests();
			// With the login type left as it is, the share container stays hidden even though the
			// quest is completed.
			assertEquals(View.GONE, quests.findViewById(R.id.share_reward_container).getVisibility());

			Activity village = toVillage();
			// The type is set on the shared singleton before the menu click, so the quests screen
			// built afterwards sees it.
			UserSingleton.getInstance().setLoginType(UserSingleton.LoginType.VKONTAKTE);
			call(click(village, MENU_QUESTS));
			quests = follow(village);
			assertEquals(View.VISIBLE, quests.findViewById(R.id.share_reward_container).getVisibility());
			assertEquals("4 500", ((TextView) quests.findViewById(R.id.share_reward_container)
					.findViewById(R.id.th_wood)).getText().toString());
			// The share button shows the social login error dialog and sends no request: the last
			// method is still the 2101 that opened the screen.
			quests.findViewById(R.id.btn_share_reward).performClick();
			assertEquals("Logging in with your social account failed. Please try again.",
					((TextView) dialog(quests, "error_dialog").getDialog()
							.findViewById(R.id.dialog_message)).getText().toString());
			assertEquals("2101", lastMethod());
		} finally {
			server.setReply("2101", null);
			// Resetting to null keeps the login type from carrying into other tests that read the
			// singleton, even when an assertion above fails.
			UserSingleton.getInstance().setLoginType(null);
		}
	}
}
