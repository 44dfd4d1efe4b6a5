/*
 * Robolectric tests, on a 360 by 640 dp screen, of the build screens reached from the village: the
 * town hall, universities and academies, the alliance town hall and researches, and the
 * all-constructions screen that lists each holding's queue. Tests reach a screen through
 * toVillage, a tile click or a key press and then follow, and act through the static helpers here.
 * These helpers find list rows, queue slots and dialog buttons, and wrap clicks in Runnables that
 * can be run directly or passed to call, whose result is compared with the expected method code.
 * Some tests override a server reply and set it back to null in a finally block; others read stub
 * reply files under stubs/server/replies and edit them in memory first.
 */
package org.pelrirel.android.v6.mvc.view.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.capitalWith;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.click;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.idle;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.tile;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.toVillage;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.toast;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Paths;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.v6.GameLauncher;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.activity.DispatcherActivity;
import org.pelrirel.android.v6.custom.view.queue.BuildQueueView;
import org.pelrirel.android.v6.gson.GsonFactory;
import org.pelrirel.android.v6.mvc.entity.build.BuildScreenEntity;
import org.pelrirel.android.v6.mvc.view.alliance.AllianceResearchesView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BuildScreenTest {

	/** The village's town hall tile, followed to its screen. */
	static Activity townHall() throws Exception {
		// Opens a fresh village, runs the click on tile 90 and follows; the first test checks that
		// this lands on TownHallBuildScreenView with category 3.
		Activity village = toVillage();
		tile(village, 90).run();
		return follow(village);
	}

	/** The row of the list at the position, scrolled to. */
	static View row(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.items_container);
		// A ListView holds child views only for visible positions, so a row outside first..last
		// visible is first scrolled into view with setSelection, and the idle lets layout run.
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			idle(100);
		}
		// The child index is the position less the first visible one: with positions 3 to 8 shown,
		// row 5 is child 2.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static String label(View view, int viewId) {
		return ((TextView) view.findViewById(viewId)).getText().toString();
	}

	/** The slot of the screen's queue at the index. */
	static View slot(Activity activity, int index) {
		// Only the first row of the BuildQueueView is searched, so index counts slots within that
		// row alone.
		return ((BuildQueueView) activity.findViewById(R.id.build_queue)).getFirstRow().getChildAt(index);
	}

	/**
	 * Returns a Runnable rather than clicking at once, so the click can be passed to call and its
	 * request code compared, or simply run.
	 */
	static Runnable press(final View view, final int viewId) {
		return new Runnable() {
			@Override
			public void run() {
				view.findViewById(viewId).performClick();
			}
		};
	}

	/** Presses the button of the dialog shown under the tag. */
	static Runnable answer(final Activity activity, final String tag, final int buttonId) {
		return new Runnable() {
			@Override
			public void run() {
				// The dialog is looked up when the Runnable runs, not when it is built, so answer
				// can be created before the dialog exists.
				dialog(activity, tag).getDialog().findViewById(buttonId).performClick();
			}
		};
	}

	@Test
	public void eachBuildingOpensItsBuildScreenAndBuildingQueuesTheItem() throws Exception {
		Activity village = toVillage();
		// Each case is the village tile, the category the 1107 request must carry, the view the
		// dispatcher shows, and the title of the first row.
		Object[][] cases = { { 7, 1, "UniversityBuildScreenView", "Architecture [2]" },
				{ 20, 2, "MilitaryUniversityView", "Swordsmanship [2]" },
				{ 8, 5, "AcademyBuildScreenView", "Trade [2]" },
				{ 21, 6, "MiliytaryScienceAcademyView", "Tactics [2]" } };
		for (Object[] screenCase : cases) {
			tile(village, (Integer) screenCase[0]).run();
			Activity shown = follow(village);
			assertEquals("1107", lastMethod());
			assertEquals(screenCase[1], lastParams().get("category").getAsInt());
			assertEquals("DispatcherActivity / " + screenCase[2], screen(shown));
			assertEquals(screenCase[3], label(row(shown, 0), R.id.textViewItemTitle));
			assertEquals("Research", label(row(shown, 0), R.id.constructButton));
			// Back must return to the same village activity instance, so the next tile is clicked
			// on a live screen.
			shown.onBackPressed();
			assertEquals(village, follow(shown));
		}

		tile(village, 90).run();
		Activity a = follow(village);
		assertEquals(3, lastParams().get("category").getAsInt());
		assertEquals("DispatcherActivity / TownHallBuildScreenView", screen(a));
		View lumberMill = row(a, 0);
		assertEquals("Lumber mill [5]", label(lumberMill, R.id.textViewItemTitle));
		assertEquals("0:40:00", label(lumberMill, R.id.textViewTime));
		// Costs in the build rows use a space as the thousands separator, as in "2 400".
		assertEquals("2 400", label(lumberMill, R.id.th_wood));
		assertEquals("600", label(lumberMill, R.id.th_gold));
		// Row 1 lacks iron but not wood, so only its iron cost is red; row 2's wood is not red
		// either.
		int red = a.getResources().getColor(R.color.TextColorRed);
		assertEquals(red, ((TextView) row(a, 1).findViewById(R.id.th_iron)).getCurrentTextColor());
		assertFalse(red == ((TextView) row(a, 1).findViewById(R.id.th_wood)).getCurrentTextColor());
		assertFalse(red == ((TextView) row(a, 2).findViewById(R.id.th_wood)).getCurrentTextColor());
		// Row 2 offers transport and build; row 3 is at its max level, and its button is disabled.
		assertEquals("Transport and build", label(row(a, 2), R.id.constructButton));
		assertEquals("Max level", label(row(a, 3), R.id.constructButton));
		assertFalse(row(a, 3).findViewById(R.id.constructButton).isEnabled());

		// Building the lumber mill sends 3401 with category 3 and typeId 1; after follow, queue
		// slot 3 holds it at level 6, one above the row's [5].
		assertEquals("3401", call(press(row(a, 0), R.id.constructButton)));
		assertEquals(3, lastParams().get("category").getAsInt());
		assertEquals(1, lastParams().get("typeId").getAsInt());
		follow(a);
		assertEquals("6", label(slot(a, 3), R.id.build_queue_item_level));
		assertEquals("0:39:", label(slot(a, 3), R.id.build_queue_item_time).substring(0, 5));

		// The military tab reloads with category 4 and disables itself, leaving the economy tab
		// enabled.
		a = tap(a, R.id.town_hall_military);
		assertEquals(4, lastParams().get("category").getAsInt());
		assertEquals("Fortress [4]", label(row(a, 0), R.id.textViewItemTitle));
		assertFalse(a.findViewById(R.id.town_hall_military).isEnabled());
		assertTrue(a.findViewById(R.id.town_hall_economy).isEnabled());
	}

	@Test
	public void allianceHoldingsOpenTheirTownHallAndResearches() throws Exception {
		GameServer server = GameLauncher.server();
		try {
			// A 1018 reply with villageType 21 opens the town hall with category 0, no tabs and
			// alliance buildings in its rows.
			server.setReply("1018", capitalWith("villageType", "21"));
			Activity a = townHall();
			assertEquals(0, lastParams().get("category").getAsInt());
			assertEquals("DispatcherActivity / TownHallBuildScreenView", screen(a));
			assertEquals(View.GONE, a.findViewById(R.id.town_hall_tabs).getVisibility());
			assertEquals("Alliance fortress [2]", label(row(a, 0), R.id.textViewItemTitle));
		} finally {
			server.setReply("1018", null);
		}
		// The researches screen is started directly from a stub reply read from disk and parsed
		// into a BuildScreenEntity, passed as the entity extra with AllianceResearchesView as the
		// view class.
		BuildScreenEntity researches = GsonFactory.getGson().fromJson(new String(Files.readAllBytes(
				Paths.get("stubs/server/replies/1107-8.json")), "UTF-8"), BuildScreenEntity.class);
		Activity a = follow(GameLauncher.start(new Intent(RuntimeEnvironment.getApplication(),
				DispatcherActivity.class).putExtra("view_class",
				AllianceResearchesView.class.getCanonicalName()).putExtra("entity", researches)));
		assertEquals("Alliance researches", text(a, R.id.view_title));
		assertEquals("Alliance trade [2]", label(row(a, 0), R.id.textViewItemTitle));
	}

	@Test
	public void keysOpenTheUniversitiesAndAcademies() throws Exception {
		final Activity village = toVillage();
		// Each pair is a key code and the category its 1107 request must carry: 1, 2, 5 and 6, the
		// same categories as the tile cases of the first test.
		int[][] cases = { { KeyEvent.KEYCODE_U, 1 }, { KeyEvent.KEYCODE_V, 2 }, { KeyEvent.KEYCODE_X, 5 },
				{ KeyEvent.KEYCODE_Y, 6 } };
		for (final int[] keyCase : cases) {
			assertEquals("1107", call(new Runnable() {
				@Override
				public void run() {
					village.onKeyDown(keyCase[0], new KeyEvent(KeyEvent.ACTION_DOWN, keyCase[0]));
				}
			}));
			// The key's name is the assertion message, so a failure shows which key sent the wrong
			// category.
			assertEquals(KeyEvent.keyCodeToString(keyCase[0]), keyCase[1],
					lastParams().get("category").getAsInt());
		}
	}

	@Test
	public void queueItemOptionsCancelMoveFinishAndReduce() throws Exception {
		Activity a = townHall();
		// The options panel is the grandparent of its close button.
		View panel = (View) a.findViewById(R.id.build_queue_options_close).getParent().getParent();
		// Opening options on slot 1 selects that slot and shows the panel, with its finish-now
		// price and a start button.
		press(slot(a, 1), R.id.build_queue_item_options).run();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertTrue(slot(a, 1).isSelected());
		assertEquals("Finish now: 300 diamonds", text(a, R.id.build_queue_options_now));
		assertEquals(View.VISIBLE, a.findViewById(R.id.build_queue_options_start).getVisibility());
		// Cancel closes the panel and asks for confirmation in the dialog tagged "dialog"; that
		// dialog's button 111 sends 3405 for queue item 502.
		press(a.getWindow().getDecorView(), R.id.build_queue_options_cancel).run();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals("3405", call(answer(a, "dialog", 111)));
		assertEquals(3, lastParams().get("category").getAsInt());
		assertEquals(502, lastParams().get("queueItemId").getAsInt());
		follow(a);
		assertEquals("The farms are cancelled. Their resources are back.", toast());
		assertEquals("7", label(slot(a, 1), R.id.build_queue_item_level));

		// findViewById returns the first icon in the queue view's tree; the asserts that follow
		// show it belongs to item 501, which has no start option, and that finish now sends 3402
		// for it.
		a.findViewById(R.id.build_queue).findViewById(R.id.build_queue_item_icon).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.build_queue_options_start).getVisibility());
		assertEquals("Reduce with an item", text(a, R.id.build_queue_options_reduce));
		assertEquals("3402", call(press(a.getWindow().getDecorView(), R.id.build_queue_options_now)));
		assertEquals(501, lastParams().get("queueItemId").getAsInt());
		follow(a);
		assertEquals("The houses are finished.", toast());

		// Once item 501 is finished, slot 0 holds item 502, so start on it sends 3403 for 502.
		press(slot(a, 0), R.id.build_queue_item_icon).run();
		assertEquals("3403", call(press(a.getWindow().getDecorView(), R.id.build_queue_options_start)));
		assertEquals(502, lastParams().get("queueItemId").getAsInt());
		follow(a);
		assertEquals("3", label(slot(a, 0), R.id.build_queue_item_level));

		press(slot(a, 0), R.id.build_queue_item_icon).run();
		// Reduce opens the imperial items dialog, here with two items; close shuts it before the
		// next option is tried.
		press(a.getWindow().getDecorView(), R.id.build_queue_options_reduce).run();
		DialogFragment items = dialog(a, BuildScreenView.DIALOG_TAG_IMPERIAL_ITEMS);
		assertEquals(2, ((ListView) items.getDialog().findViewById(R.id.dialog_use_item_lv)).getCount());
		close(items);

		press(slot(a, 0), R.id.build_queue_item_icon).run();
		// Finish now on this entry opens the DIAMONDS dialog instead of sending a request, and
		// that dialog's button 111 leads to the diamond purchase screen.
		press(a.getWindow().getDecorView(), R.id.build_queue_options_now).run();
		assertEquals("Buy diamonds", ((Button) dialog(a, "DIAMONDS").getDialog().findViewById(111))
				.getText().toString());
		answer(a, "DIAMONDS", 111).run();
		assertEquals("DispatcherActivity / PremiumBuyDiamondsView", screen(follow(a)));
	}

	@Test
	public void itemIconOpensOneInfoDialogAndThenThePrices() throws Exception {
		Activity a = townHall();
		// Pressing the icon twice must not stack dialogs; counting BuildScreenInfoDialog instances
		// among all fragments catches a duplicate that a tag lookup, which returns only one, would
		// hide.
		press(row(a, 0), R.id.imageViewIcon).run();
		press(row(a, 0), R.id.imageViewIcon).run();
		idle(100);
		int infoDialogs = 0;
		for (Fragment fragment : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
			if (fragment instanceof BuildScreenInfoDialog) {
				infoDialogs++;
			}
		}
		assertEquals(1, infoDialogs);
		// The info dialog's button 113 sends 1136 with start 6, developmentId 1 and isScience
		// false, and opens the dialog tagged BuildScreenPricesDialog.
		assertEquals("1136", call(answer(a, "dialog", 113)));
		assertEquals(6, lastParams().get("start").getAsInt());
		assertEquals(1, lastParams().get("developmentId").getAsInt());
		assertFalse(lastParams().get("isScience").getAsBoolean());
		DialogFragment prices = dialog(a, "BuildScreenPricesDialog");
		ViewGroup table = (ViewGroup) prices.getDialog().findViewById(R.id.build_screen_dialog_table_view);
		// The prices table holds three rows, and its wood price uses a comma, as in "3,600",
		// unlike the space used in the build rows.
		assertEquals(3, table.getChildCount());
		assertEquals("3,600", label(table.getChildAt(1), R.id.build_screen_prices_wood));
		assertEquals("Prices are reduced by your architecture level.", ((TextView) prices.getDialog()
				.findViewById(R.id.build_screen_dialog_effects_tv)).getText().toString());
	}

	/** The queue of the holding at the index of all constructions. */
	static BuildQueueView queue(Activity activity, int holding) {
		// Each child of items_container is one holding, with its own build_queue; index 0 is the
		// first holding listed.
		return (BuildQueueView) ((ViewGroup) activity.findViewById(R.id.items_container))
				.getChildAt(holding).findViewById(R.id.build_queue);
	}

	/**
	 * Same lookup as slot(Activity, int), but for a queue already found, as on the
	 * all-constructions screen where each holding has its own queue.
	 */
	static View slot(BuildQueueView queue, int index) {
		return queue.getFirstRow().getChildAt(index);
	}

	@Test
	public void allConstructionsShowEachHoldingsQueueAndActOnItsItems() throws Exception {
		Activity a = tap(townHall(), R.id.town_hall_all_constructions);
		assertEquals("3407", lastMethod());
		assertEquals("DispatcherActivity / TownHallAllConstructionsView", screen(a));
		assertEquals("All constructions", text(a, R.id.view_title));
		// Two holdings are listed, and the one at index 1 is Province 2.
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.items_container)).getChildCount());
		View province = ((ViewGroup) a.findViewById(R.id.items_container)).getChildAt(1);
		assertEquals("Province 2", label(province, R.id.holding_name_view));
		assertEquals("0:29:", label(slot(queue(a, 1), 0), R.id.build_queue_item_time).substring(0, 5));
		assertEquals("1:59:", label(slot(queue(a, 0), 0), R.id.build_queue_item_time).substring(0, 5));
		View decor = a.getWindow().getDecorView();

		// Cancelling on holding 1 is confirmed in the dialog tagged "cancel item dialog" and sends
		// 3408 with that holding's id 7002, item 602 and purposeType "building".
		press(slot(queue(a, 1), 1), R.id.build_queue_item_icon).run();
		press(decor, R.id.build_queue_options_cancel).run();
		assertEquals("3408", call(answer(a, "cancel item dialog", 111)));
		assertEquals(7002, lastParams().get("holdingId").getAsInt());
		assertEquals(602, lastParams().get("queueItemId").getAsInt());
		assertEquals("building", lastParams().get("purposeType").getAsString());
		follow(a);
		assertEquals("The market is cancelled. Its resources are back.", toast());
		assertEquals("2", label(slot(queue(a, 1), 1), R.id.build_queue_item_level));

		press(slot(queue(a, 1), 1), R.id.build_queue_item_icon).run();
		// Start on the same slot sends 3409 for item 603; after the reload, slot 0 of that holding
		// shows level 2.
		assertEquals("3409", call(press(decor, R.id.build_queue_options_start)));
		assertEquals(603, lastParams().get("queueItemId").getAsInt());
		follow(a);
		assertEquals("2", label(slot(queue(a, 1), 0), R.id.build_queue_item_level));

		// Finish now on holding 0 sends 3410 with holding 7001 and item 501.
		press(slot(queue(a, 0), 0), R.id.build_queue_item_icon).run();
		assertEquals("3410", call(press(decor, R.id.build_queue_options_now)));
		assertEquals(7001, lastParams().get("holdingId").getAsInt());
		assertEquals(501, lastParams().get("queueItemId").getAsInt());
		follow(a);
		assertEquals("The houses are finished.", toast());

		press(slot(queue(a, 0), 0), R.id.build_queue_item_icon).run();
		// Here reduce is offered as world boss and sends 3411 directly, and the entry's time drops
		// from 1:59: to 0:59:, one hour less.
		assertEquals("Reduce: world boss", text(a, R.id.build_queue_options_reduce));
		assertEquals("3411", call(press(decor, R.id.build_queue_options_reduce)));
		follow(a);
		assertEquals("0:59:", label(slot(queue(a, 0), 0), R.id.build_queue_item_time).substring(0, 5));

		// Finish now on holding 1 goes through the DIAMONDS dialog to the purchase screen, as on
		// the build screen.
		press(slot(queue(a, 1), 1), R.id.build_queue_item_icon).run();
		press(decor, R.id.build_queue_options_now).run();
		answer(a, "DIAMONDS", 111).run();
		assertEquals("DispatcherActivity / PremiumBuyDiamondsView", screen(follow(a)));
	}

	@Test
	public void allConstructionsWithoutHoldingsSaySo() throws Exception {
		GameServer server = GameLauncher.server();
		try {
			// An empty holdings array leaves a single TextView child in place of the holding rows.
			server.setReply("3407", "{\"holdings\":[],\"availableDiamonds\":150}");
			Activity a = tap(townHall(), R.id.town_hall_all_constructions);
			ViewGroup holdings = (ViewGroup) a.findViewById(R.id.items_container);
			assertEquals(1, holdings.getChildCount());
			assertEquals("Nothing is being built in your holdings.",
					((TextView) holdings.getChildAt(0)).getText().toString());
		} finally {
			server.setReply("3407", null);
		}
	}

	/** The all constructions of 3407.json, the province's first entry ending in a minute. */
	private static JsonObject allConstructionsEndingSoon() throws Exception {
		// The stub file is read and edited in memory: canCutShort is turned off, and the first
		// queue entry of holding 1 gets timeLeft 60, so the 61-second idles in the tests outlast
		// it, and the asserts show a 3407 reload follows.
		JsonObject reply = JsonParser.parseString(new String(Files.readAllBytes(
				Paths.get("stubs/server/replies/3407.json")), "UTF-8")).getAsJsonObject();
		reply.addProperty("canCutShort", false);
		reply.getAsJsonArray("holdings").get(1).getAsJsonObject().getAsJsonArray("queue").get(0)
				.getAsJsonObject().addProperty("timeLeft", 60);
		return reply;
	}

	@Test
	public void aTimerReloadKeepsTheSelectionAndAQueuelessHoldingHoldsNoEntry() throws Exception {
		GameServer server = GameLauncher.server();
		try {
			JsonObject reply = allConstructionsEndingSoon();
			server.setReply("3407", reply.toString());
			final Activity a = tap(townHall(), R.id.town_hall_all_constructions);
			press(slot(queue(a, 1), 1), R.id.build_queue_item_icon).run();
			// 61000 ms is one second past the entry's 60 seconds left.
			Runnable minute = new Runnable() {
				@Override
				public void run() {
					idle(61000);
				}
			};
			assertEquals("3407", call(minute));
			// The selection made before the reload survives it.
			assertTrue(slot(queue(a, 1), 1).isSelected());

			press(a.getWindow().getDecorView(), R.id.build_queue_options_cancel).run();
			// The second reload gives holding 1 a null queue, so the selected entry is gone:
			// answering cancel then shows an error dialog and sends nothing, which leaves 3407 as
			// the last method.
			reply.getAsJsonArray("holdings").get(1).getAsJsonObject().add("queue", JsonNull.INSTANCE);
			server.setReply("3407", reply.toString());
			assertEquals("3407", call(minute));
			answer(a, "cancel item dialog", 111).run();
			assertEquals("This construction is already finished.", ((TextView) dialog(a,
					"error dialog").getDialog().findViewById(R.id.dialog_message)).getText().toString());
			assertEquals("3407", lastMethod());
		} finally {
			server.setReply("3407", null);
		}
	}

	@Test
	public void aTapAfterATimerReloadClosesTheSelectedEntry() throws Exception {
		GameServer server = GameLauncher.server();
		try {
			server.setReply("3407", allConstructionsEndingSoon().toString());
			Activity a = tap(townHall(), R.id.town_hall_all_constructions);
			press(slot(queue(a, 1), 1), R.id.build_queue_item_icon).run();
			assertEquals("3407", call(new Runnable() {
				@Override
				public void run() {
					idle(61000);
				}
			}));
			// After the reload, tapping the selected entry's icon again clears its selection.
			press(slot(queue(a, 1), 1), R.id.build_queue_item_icon).run();
			assertFalse(slot(queue(a, 1), 1).isSelected());
		} finally {
			server.setReply("3407", null);
		}
	}

	@Test
	public void reduceUsesTheChosenImperialItemAndTheMenuShowsTheChests() throws Exception {
		Activity a = townHall();
		press(slot(a, 0), R.id.build_queue_item_icon).run();
		press(a.getWindow().getDecorView(), R.id.build_queue_options_reduce).run();
		ListView items = (ListView) dialog(a, BuildScreenView.DIALOG_TAG_IMPERIAL_ITEMS).getDialog()
				.findViewById(R.id.dialog_use_item_lv);
		// idle(500) runs the items dialog's pending work before its rows are read.
		idle(500);
		View hammer = items.getChildAt(0);
		assertEquals("Builder's hammer", label(hammer, R.id.imperial_item_description_tv_heading));
		assertEquals("Cuts the running construction short by one hour.",
				label(hammer, R.id.imperial_item_description_tv_description));
		// The hammer row shows a duration of "1h" and a badge of 3; the second item's badge is
		// invisible and its duration is "8h".
		assertEquals("1h", label(hammer, R.id.imperial_item_quantity));
		assertEquals("3", label(hammer, R.id.imperial_item_description_badge));
		assertEquals(View.VISIBLE, hammer.findViewById(R.id.imperial_item_description_iv).getVisibility());
		assertEquals(View.INVISIBLE, items.getChildAt(1).findViewById(R.id.imperial_item_description_badge)
				.getVisibility());
		assertEquals("8h", label(items.getChildAt(1), R.id.imperial_item_quantity));

		// Boosting with the hammer sends 3406 with itemId 9001 and category 3 and closes the items
		// dialog; after follow, the entry's time is below one hour.
		assertEquals("3406", call(press(hammer, R.id.imperial_item_description_btn_boost)));
		assertEquals(9001, lastParams().get("itemId").getAsLong());
		assertEquals(3, lastParams().get("category").getAsInt());
		assertNull(dialog(a, BuildScreenView.DIALOG_TAG_IMPERIAL_ITEMS));
		follow(a);
		assertEquals("The builder's hammer cut the houses short by one hour.", toast());
		assertEquals("0:59:", label(slot(a, 0), R.id.build_queue_item_time).substring(0, 5));

		// Back returns to the village, where click 6 sends 3701 and opens the inventory chests
		// with two rows.
		a.onBackPressed();
		Activity village = follow(a);
		click(village, 6).run();
		Activity chests = follow(village);
		assertEquals("3701", lastMethod());
		assertEquals("DispatcherActivity / InventoryChestsTabView", screen(chests));
		ViewGroup rows = (ViewGroup) chests.findViewById(R.id.inventory_chests);
		assertEquals(2, rows.getChildCount());
		assertEquals("Wooden chest", label(rows.getChildAt(0), R.id.inventory_chest_name));
		assertEquals("×2", label(rows.getChildAt(0), R.id.inventory_chest_count));
		assertEquals("Holds gold and a chance of diamonds.",
				label(rows.getChildAt(1), R.id.inventory_chest_description));
	}

	@Test
	public void worldBossReducesAtOnceAndCancelAsksOnlyWhileConfirmationIsOn() throws Exception {
		GameServer server = GameLauncher.server();
		try {
			JsonObject screen = JsonParser.parseString(new String(Files.readAllBytes(
					Paths.get("stubs/server/replies/1107.json")), "UTF-8")).getAsJsonObject();
			// The stub 1107 reply, edited with cutShortFrom "worldboss", makes reduce use the
			// world boss; setting confirmation_enabled to false in the default preferences drops
			// the cancel confirmation.
			screen.addProperty("cutShortFrom", "worldboss");
			server.setReply("1107", screen.toString());
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putBoolean("confirmation_enabled", false).commit();
			Activity a = townHall();
			View decor = a.getWindow().getDecorView();
			press(slot(a, 0), R.id.build_queue_item_icon).run();
			assertEquals("Reduce: world boss", text(a, R.id.build_queue_options_reduce));
			// Reduce sends 3404 at once, without opening the imperial items dialog.
			assertEquals("3404", call(press(decor, R.id.build_queue_options_reduce)));
			assertEquals(3, lastParams().get("category").getAsInt());
			assertNull(dialog(a, BuildScreenView.DIALOG_TAG_IMPERIAL_ITEMS));
			follow(a);

			press(slot(a, 1), R.id.build_queue_item_options).run();
			// With confirmation off, cancel sends 3405 straight from the options panel, and no
			// dialog tagged "dialog" appears.
			assertEquals("3405", call(press(decor, R.id.build_queue_options_cancel)));
			assertNull(dialog(a, "dialog"));
		} finally {
			server.setReply("1107", null);
		}
	}
}
