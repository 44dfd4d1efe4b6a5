/*
 * Robolectric tests reach the tavern by tapping tile type 93 in the village, then check its item
 * list, the daily quests, the game of luck, and the ticket and inventory screens reached from it.
 * Taps go through VillageViewTest.call when a request is expected, and tapView, which the quests
 * test also imports, provides the Runnable for that. The item helpers read children of
 * home_screen_items by position. tabDialog finds dialogs that the buy tickets tab keeps in the
 * child fragment manager of the fragment in main_container. Tests that override a stub reply clear
 * it in a finally block.
 */
package org.pelrirel.android.v6.mvc.view.tavern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.close;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.dialog;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.follow;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastMethod;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastParams;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.screen;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.tap;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.text;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.call;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.idle;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.tile;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.toVillage;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.toast;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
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

@RunWith(RobolectricTestRunner.class)
public class TavernTest {

	/**
	 * Tile type passed to the village's tile tap; the village answers it with the 1131 call.
	 */
	private static final int TAVERN_TILE = 93;

	/** The village's tavern tile, followed to the tavern's menu. */
	public static Activity toTavern() throws Exception {
		Activity village = toVillage();
		// call waits until the 1131 request has gone out, and only then is follow asked for the
		// screen it opens.
		assertEquals("1131", call(tile(village, TAVERN_TILE)));
		return follow(village);
	}

	/**
	 * Items are counted by position, so when the reply hides an item the later ones move up: with
	 * the game of luck hidden, the list has two children.
	 */
	private static View item(Activity activity, int index) {
		return ((ViewGroup) activity.findViewById(R.id.home_screen_items)).getChildAt(index);
	}

	private static String itemText(Activity activity, int index, int viewId) {
		return ((TextView) item(activity, index).findViewById(viewId)).getText().toString();
	}

	/** A dialog that the buy tickets tab shows with its own fragment manager. */
	private static DialogFragment tabDialog(Activity activity, String tag) {
		dialog(activity, tag);
		// The fragment in main_container must exist, or getChildFragmentManager throws
		// NullPointerException; a tag that is not in that child manager gives null.
		return (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
				.findFragmentById(R.id.main_container).getChildFragmentManager().findFragmentByTag(tag);
	}

	private static String message(DialogFragment dialog) {
		return ((TextView) dialog.getDialog().findViewById(R.id.dialog_message)).getText().toString();
	}

	@Test
	public void tavernShowsItsItemsWithBadgesAndLocks() throws Exception {
		GameServer server = GameLauncher.server();
		try {
			Activity tavern = toTavern();
			assertEquals("DispatcherActivity / TavernHomeView", screen(tavern));
			assertEquals("Tavern", text(tavern, R.id.view_title));
			assertEquals(3, ((ViewGroup) tavern.findViewById(R.id.home_screen_items)).getChildCount());
			assertEquals("Daily quests", itemText(tavern, 0, R.id.home_screen_item_title));
			// An item's badge can show empty text, as daily quests does here, or be hidden
			// entirely, as the game of luck's is.
			assertEquals("", itemText(tavern, 0, R.id.home_screen_item_badge));
			assertEquals("Wheel of fortune", itemText(tavern, 1, R.id.home_screen_item_title));
			assertEquals("3", itemText(tavern, 1, R.id.home_screen_item_badge));
			assertEquals("Game of luck", itemText(tavern, 2, R.id.home_screen_item_title));
			assertEquals(View.GONE, item(tavern, 2).findViewById(R.id.home_screen_item_badge)
					.getVisibility());
			assertEquals(View.GONE, item(tavern, 1).findViewById(R.id.padlock_circle).getVisibility());

			// The override hides the game of luck and locks WHEEL_OF_FORTUNE through
			// globalData.lockedFeatures, where an empty object as the value is enough to lock the
			// feature.
			server.setReply("1131", "{\"dailyQuest\":{\"show\":true},\"wheelOfFortune\":{\"show\":true},"
					+ "\"gameOfLuck\":{\"show\":false},\"globalData\":{\"lockedFeatures\":"
					+ "{\"WHEEL_OF_FORTUNE\":{}}}}");
			// A fresh login and tavern, so the tavern is built from the 1131 override rather than
			// from the screen already shown.
			tavern = toTavern();
			assertEquals(2, ((ViewGroup) tavern.findViewById(R.id.home_screen_items)).getChildCount());
			assertEquals(View.GONE, item(tavern, 0).findViewById(R.id.home_screen_item_badge)
					.getVisibility());
			assertEquals(View.GONE, item(tavern, 0).findViewById(R.id.padlock_circle).getVisibility());
			assertEquals(View.VISIBLE, item(tavern, 1).findViewById(R.id.padlock_circle).getVisibility());
			// Clicking a locked item shows the locked dialog and sends nothing: the last method
			// stays 1131.
			item(tavern, 1).performClick();
			assertEquals("This feature unlocks at a higher level.",
					message(dialog(tavern, "feature_locked_dialog")));
			assertEquals("1131", lastMethod());
		} finally {
			server.setReply("1131", null);
		}
	}

	@Test
	public void dailyQuestsShowTheReplysQuests() throws Exception {
		Activity tavern = toTavern();
		item(tavern, 0).performClick();
		tavern = follow(tavern);
		assertEquals("3802", lastMethod());
		assertEquals("DispatcherActivity / DailyQuestsTabHostView", screen(tavern));
		ViewGroup quests = (ViewGroup) tavern.findViewById(R.id.daily_quests);
		assertEquals(2, quests.getChildCount());
		assertEquals("Gather 10 000 wood", ((TextView) quests.getChildAt(1)
				.findViewById(R.id.daily_quest_title)).getText().toString());
		assertEquals("20/50", ((TextView) quests.getChildAt(0)
				.findViewById(R.id.daily_quest_progress)).getText().toString());
	}

	@Test
	public void gameOfLuckSellsTicketsForGoldOrDiamonds() throws Exception {
		GameServer server = GameLauncher.server();
		Activity tavern = toTavern();
		item(tavern, 2).performClick();
		Activity luck = follow(tavern);
		assertEquals("3602", lastMethod());
		// The game of luck loads with 3602 and type 2; the first ticket pack is selected on entry,
		// and the footer shows that pack's prices.
		assertEquals(2, lastParams().get("type").getAsInt());
		assertEquals("DispatcherActivity / TavernTabHostView", screen(luck));
		assertEquals("4,200", text(luck, R.id.tavern_buy_tickets_user_gold));
		assertEquals("150", text(luck, R.id.tavern_buy_tickets_user_diamonds));
		assertEquals("1,240", text(luck, R.id.tavern_buy_tickets_tv_sold));
		assertEquals("250,000", text(luck, R.id.tavern_buy_tickets_tv_gold_reward));
		ViewGroup packs = (ViewGroup) luck.findViewById(R.id.tavern_buy_tickets_buttons_container);
		assertEquals(3, packs.getChildCount());
		assertTrue(packs.getChildAt(0).findViewById(R.id.tavern_buy_tickets_button).isSelected());
		assertEquals("100", text(luck, R.id.footer_tavern_buy_tickets_tv_gold));
		assertEquals("2", text(luck, R.id.footer_tavern_buy_tickets_tv_diamonds));

		// Selecting pack 1 and paying in gold sends 3601 followed by a 3602 reload, which is why
		// the purchase is read as the second to last request and the reload as the last.
		packs.getChildAt(1).findViewById(R.id.tavern_buy_tickets_button).performClick();
		call(tapView(luck, R.id.footer_tavern_buy_tickets_btn_gold));
		luck = follow(luck);
		List<JsonObject> requests = server.getRequests();
		JsonObject bought = requests.get(requests.size() - 2);
		assertEquals("3601", bought.get("method").getAsString());
		assertEquals(5, bought.getAsJsonObject("params").get("ticketId").getAsInt());
		assertEquals(1, bought.getAsJsonObject("params").get("ticketsCount").getAsInt());
		assertEquals("3602", lastMethod());
		assertEquals("Your tickets are in the draw.", toast());

		// The rules dialog sits in the tab host's child fragment manager, so it is fetched with
		// tabDialog rather than dialog.
		luck.findViewById(R.id.tavern_info_btn).performClick();
		DialogFragment rules = tabDialog(luck, "tavern_rules_dialog");
		assertTrue(message(rules).contains("250 000 gold"));
		close(rules);
		// Fetched again from the current screen after the reload.
		packs = (ViewGroup) luck.findViewById(R.id.tavern_buy_tickets_buttons_container);
		packs.getChildAt(2).findViewById(R.id.tavern_buy_tickets_button).performClick();
		// With pack 2 the diamonds button opens not_enought_diamonds_dialog without any request,
		// and the last method stays 3602.
		luck.findViewById(R.id.footer_tavern_buy_tickets_btn_diamonds).performClick();
		assertNotNull(tabDialog(luck, "not_enought_diamonds_dialog"));
		assertEquals("3602", lastMethod());
		close(tabDialog(luck, "not_enought_diamonds_dialog"));

		packs = (ViewGroup) luck.findViewById(R.id.tavern_buy_tickets_buttons_container);
		packs.getChildAt(1).findViewById(R.id.tavern_buy_tickets_button).performClick();
		try {
			// The server now refuses 3601 with a message of type 3, and the app shows that text in
			// the not_enought_diamonds_dialog, which is found here with dialog.
			server.setReply("3601", "{\"success\":false,\"messages\":[{\"id\":\"0\",\"type\":3,"
					+ "\"text\":\"You need 9 diamonds for these tickets.\"}]}");
			assertEquals("3601", call(tapView(luck, R.id.footer_tavern_buy_tickets_btn_diamonds)));
			assertEquals(2, lastParams().get("ticketsCount").getAsInt());
			DialogFragment buy = dialog(luck, "not_enought_diamonds_dialog");
			assertEquals("You need 9 diamonds for these tickets.", message(buy));
			// Clicking the dialog's view with id 111 leads to PremiumBuyDiamondsView.
			buy.getDialog().findViewById(111).performClick();
			assertEquals("DispatcherActivity / PremiumBuyDiamondsView", screen(follow(luck)));
		} finally {
			server.setReply("3601", null);
		}
	}

	@Test
	public void ticketPagesAndInventoryOpenFromTheGameOfLuck() throws Exception {
		Activity tavern = toTavern();
		item(tavern, 2).performClick();
		Activity luck = follow(tavern);
		// Current tickets load with 3603 for page 1 and appear in a notice dialog, which is closed
		// before the old tickets button is tapped.
		assertEquals("3603", call(tapView(luck, R.id.tavern_current_tickets)));
		assertEquals(1, lastParams().get("page").getAsInt());
		assertEquals("Your tickets in this round: 12, 48 and 301.",
				message(dialog(luck, "notice_dialog")));
		close(dialog(luck, "notice_dialog"));
		assertEquals("3604", call(tapView(luck, R.id.tavern_old_tickets)));
		assertEquals("Last draw: ticket 4411 of Aurelian won 240 000 gold.",
				message(dialog(luck, "notice_dialog")));
		close(dialog(luck, "notice_dialog"));
		GameServer server = GameLauncher.server();
		try {
			// The first chest's picture is not on the server: its spinner goes when the load fails.
			server.setReply("3701", "{\"chests\":[{\"itemId\":8001,\"name\":\"Wooden chest\",\"image\":\""
					+ server.getHost() + "/chests/missing.png\"},{\"itemId\":8002,\"name\":\"Golden chest\"}]}");
			assertEquals("3701", call(tapView(luck, R.id.tavern_inventory)));
		} finally {
			// Cleared once call has returned and before the screen is followed; the chests are
			// already in the reply that was answered.
			server.setReply("3701", null);
		}
		luck = follow(luck);
		assertEquals("DispatcherActivity / InventoryChestsTabView", screen(luck));
		ViewGroup chests = (ViewGroup) luck.findViewById(R.id.inventory_chests);
		assertEquals(2, chests.getChildCount());
		View spinner = chests.getChildAt(0).findViewById(R.id.url_image_view_progress);
		// The loop advances the main looper and also sleeps in real time, for at most 250 rounds
		// of 20 ms each, about 5 s, and stops as soon as the spinner is no longer VISIBLE; if the
		// spinner never leaves, the assertion below fails.
		for (int i = 0; i < 250 && spinner.getVisibility() == View.VISIBLE; i++) {
			idle(20);
			Thread.sleep(20);
		}
		assertEquals(View.GONE, spinner.getVisibility());
	}

	/** A tap on the activity's view of the id, for VillageViewTest.call. */
	public static Runnable tapView(final Activity activity, final int viewId) {
		// The view is looked up when the Runnable runs rather than when it is made, so it can
		// reach a view that a later screen shows; an id with no view there throws
		// NullPointerException.
		return new Runnable() {
			@Override
			public void run() {
				activity.findViewById(viewId).performClick();
			}
		};
	}
}
