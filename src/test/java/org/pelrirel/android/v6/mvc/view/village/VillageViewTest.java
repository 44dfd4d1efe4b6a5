/*
 * Robolectric tests log in as a returning guest, land on the village, and check what it shows and
 * which server call each tap, key or dialog sends. The public helpers are shared with the other
 * view tests: toVillage reaches the village, call runs a tap and waits for the request it causes,
 * and tile, click and NOTHING make the taps call runs. capitalWith and replyWith build reply
 * overrides from the stub files, and tests that install one with setReply put null back in a
 * finally block.
 */
package org.pelrirel.android.v6.mvc.view.village;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.close;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.dialog;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.follow;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastMethod;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastParams;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.screen;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.tap;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.text;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.toLogin;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.v6.GameLauncher;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.view.login.SplashLoginView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VillageViewTest {

	/** A returning guest's Start game: the capital of 1101.json. */
	public static Activity toVillage() throws Exception {
		// toLogin is given the guest username key and a name, so the start game tap logs in as
		// that guest.
		Activity activity = tap(toLogin(SplashLoginView.GEUST_USERNAME_KEY, "Guest4821"),
				R.id.start_game_btn);
		assertEquals("MainGameActivity / VillageView", screen(activity));
		return activity;
	}

	/**
	 * Returns the VillageView fragment in main_container; the cast throws ClassCastException if
	 * another fragment is there, and the result is null if there is none.
	 */
	public static VillageView village(Activity activity) {
		return (VillageView) ((FragmentActivity) activity).getSupportFragmentManager()
				.findFragmentById(R.id.main_container);
	}

	/** Runs the tap and waits for the call it sends; returns the call's method id. */
	public static String call(Runnable tap) throws Exception {
		// The last request is compared by reference below, so a new request counts even when its
		// content matches the one before.
		JsonObject before = GameLauncher.server().getLastRequest();
		tap.run();
		// Waits while no new request has gone out or calls are still under way: at most 300
		// rounds, each running 20 ms of looper time and sleeping 5 ms, about 6 s of looper time in
		// all. A timeout does not fail; lastMethod then reports whichever request came last.
		for (int i = 0; i < 300 && (GameLauncher.server().getLastRequest() == before
				|| GameLauncher.callsUnderWay()); i++) {
			idle(20);
			Thread.sleep(5);
		}
		// Then runs 200 ms of looper time, sleeps 50 ms and runs 200 ms more, so work posted after
		// the request has run before the method id is read.
		idle(200);
		Thread.sleep(50);
		idle(200);
		return lastMethod();
	}

	/**
	 * Advances Robolectric's main looper clock by millis and runs the tasks that fall due in that
	 * span, without waiting in real time.
	 */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Finds the view anywhere in the window by tag; findViewWithTag compares with equals, so an
	 * int passed here is boxed and matches a view tagged with the same Integer.
	 */
	public static Runnable click(final Activity activity, final Object tag) {
		return new Runnable() {
			@Override
			public void run() {
				activity.getWindow().getDecorView().findViewWithTag(tag).performClick();
			}
		};
	}

	/**
	 * A tap that does nothing, for call after a click or touch has already been made, so that call
	 * only waits for the request it caused.
	 */
	public static final Runnable NOTHING = new Runnable() {
		@Override
		public void run() {
		}
	};

	/**
	 * Keeps the dialog fragments of the activity's own fragment manager whose dialog exists; other
	 * fragments, and dialog fragments without a dialog, are left out.
	 */
	private static java.util.List<DialogFragment> dialogs(Activity activity) {
		java.util.List<DialogFragment> dialogs = new java.util.ArrayList<DialogFragment>();
		for (android.support.v4.app.Fragment fragment : ((FragmentActivity) activity)
				.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
				dialogs.add((DialogFragment) fragment);
			}
		}
		return dialogs;
	}

	/**
	 * Taps the village map by tile type through onTileTap, with 1 and zeros as the other
	 * arguments; the great temple test calls onTileTap itself with other values.
	 */
	public static Runnable tile(final Activity activity, final int tileType) {
		return new Runnable() {
			@Override
			public void run() {
				village(activity).onTileTap(1, tileType, 0, 0);
			}
		};
	}

	public static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text))
				.getText().toString();
	}

	@Test
	public void villageShowsTheReply() throws Exception {
		Activity activity = toVillage();
		// Resources show here with a comma as the thousands separator.
		assertEquals("12,500", text(activity, R.id.village_wood));
		assertEquals("8,300", text(activity, R.id.village_iron));
		assertEquals("10,100", text(activity, R.id.village_stone));
		assertEquals("4,200", text(activity, R.id.village_gold));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.warning_yellow_stone).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.warning_yellow_wood).getVisibility());
		assertEquals("150", text(activity, R.id.village_diamonds));
		assertEquals("95%", text(activity, R.id.village_happiness));
		assertEquals("4,800", text(activity, R.id.village_population));
		assertEquals("3", text(activity, R.id.messages_badge));
		assertEquals(View.GONE, activity.findViewById(R.id.village_incoming_attacks_badge).getVisibility());
		assertEquals("2", text(activity, R.id.village_alliance_attacks_badge));
		assertEquals("2", text(activity, R.id.village_personal_missions_badge));
		View leftWidgets = activity.findViewById(R.id.widgets_left);
		assertEquals("+20%", ((TextView) leftWidgets.findViewById(R.id.widget_left_1)
				.findViewById(R.id.village_widget_diamonds)).getText().toString());
		assertEquals(View.GONE, leftWidgets.findViewById(R.id.widget_left_2).getVisibility());
		// The second left widget is hidden at first and becomes visible after 6 s of looper time.
		idle(6000);
		assertEquals(View.VISIBLE, leftWidgets.findViewById(R.id.widget_left_2).getVisibility());

		// The town hall of the reply stands just below the middle of the map.
		View map = activity.findViewById(R.id.village_main_view);
		// A down and an up 50 ms apart at the same point, 4 px below the map's centre, act as a
		// tap on the town hall; the touch itself sends 1107 with category 3, and call(NOTHING)
		// then waits for it.
		long now = SystemClock.uptimeMillis();
		float x = map.getWidth() / 2f;
		float y = map.getHeight() / 2f + 4;
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals("1107", call(NOTHING));
		assertEquals(3, lastParams().get("category").getAsInt());
	}

	@Test
	public void buildingTilesCallTheirCases() throws Exception {
		Activity activity = toVillage();
		// Each pair is a tile type and the method id that tile must send, and the tile number in
		// the failure message names the pair that failed; several tiles share a method, such as 1,
		// 2 and 3 with 1118.
		int[][] cases = { { 1, 1118 }, { 2, 1118 }, { 3, 1118 }, { 4, 1127 }, { 5, 1112 },
				{ 6, 1128 }, { 7, 1107 }, { 20, 1107 }, { 8, 1107 }, { 21, 1107 }, { 15, 1119 },
				{ 27, 1120 }, { 82, 1120 }, { 9, 3211 }, { 22, 1122 }, { 26, 1122 }, { 41, 1123 },
				{ 12, 1124 }, { 94, 1125 }, { 91, 1129 }, { 92, 1130 } };
		for (int[] tileCase : cases) {
			assertEquals("tile " + tileCase[0], String.valueOf(tileCase[1]),
					call(tile(activity, tileCase[0])));
		}
		// Tiles 22 and 26 both send 1122 and are told apart by the type parameter; 22 also shows a
		// toast.
		call(tile(activity, 22));
		assertEquals(22, lastParams().get("type").getAsInt());
		assertEquals("Barracks: no units in training.", toast());
		// Tile 4 sends isSmallScreen as true in this test setup.
		call(tile(activity, 4));
		assertEquals(true, lastParams().get("isSmallScreen").getAsBoolean());
	}

	/** The capital of 1101.json with the given fields (name, JSON value, ...) changed. */
	public static String capitalWith(String... fields) throws Exception {
		// The capital is always the 1101 stub, even when the override is installed for another
		// method, as with 1018 and 1103 below.
		return replyWith("1101", fields);
	}

	/** The method's reply file with the given fields (name, JSON value, ...) changed. */
	public static String replyWith(String method, String... fields) throws Exception {
		// Reads the stub file relative to the working directory and parses it as a single JSON
		// object.
		JsonObject reply = JsonParser.parseString(new String(Files.readAllBytes(
				Paths.get("stubs/server/replies/" + method + ".json")), "UTF-8")).getAsJsonObject();
		// Fields come in name and value pairs. Each value is parsed as JSON, so a string needs its
		// own quotes and "null" becomes JSON null, and add replaces a field that is already there.
		// An odd count fails with ArrayIndexOutOfBoundsException at the last name. For example,
		// ("tabBar", "null") gives the capital with tabBar null.
		for (int i = 0; i < fields.length; i += 2) {
			reply.add(fields[i], JsonParser.parseString(fields[i + 1]));
		}
		return reply.toString();
	}

	@Test
	public void townHallRepairsOrDestroysTheGreatTemple() throws Exception {
		GameServer server = GameLauncher.server();
		try {
			// Both replies give greatTempleInfo with rights and differ only in wood: 1000 from the
			// 1018 login reply and 90000 from the 1132 reply the village is rebuilt from.
			server.setReply("1018", capitalWith("greatTempleInfo",
					"{\"hasRights\":true,\"wood\":1000,\"iron\":1000,\"stone\":1000,\"gold\":1000}"));
			server.setReply("1132", capitalWith("greatTempleInfo",
					"{\"hasRights\":true,\"wood\":90000,\"iron\":1000,\"stone\":1000,\"gold\":1000}"));
			Activity activity = toVillage();
			village(activity).onTileTap(1, 90, 4, 4);
			// Tile type 90 at 4, 4 opens the great temple dialog, and its view 0 sends 1132.
			dialog(activity, "GREAT_TEMPLE_DIALOG").getDialog().findViewById(0).performClick();
			assertEquals("1132", call(NOTHING));
			follow(activity);
			// The same tap on the village rebuilt from the 1132 reply now ends in the resources
			// error dialog.
			village(activity).onTileTap(1, 90, 4, 4);
			dialog(activity, "GREAT_TEMPLE_DIALOG").getDialog().findViewById(0).performClick();
			assertEquals("You do not have enough resources to build the great temple.",
					((TextView) dialog(activity, "error dialog").getDialog()
							.findViewById(R.id.dialog_message)).getText().toString());
			close(dialog(activity, "error dialog"));
			village(activity).onTileTap(1, 90, 4, 4);
			// View 1 of the same dialog sends 1133, and a plain tap on tile 90 after that sends
			// 1107.
			dialog(activity, "GREAT_TEMPLE_DIALOG").getDialog().findViewById(1).performClick();
			assertEquals("1133", call(NOTHING));
			assertEquals("1107", call(tile(activity, 90)));
		} finally {
			server.setReply("1018", null);
			server.setReply("1132", null);
		}
	}

	@Test
	public void buildingInfoOpensItsPrices() throws Exception {
		Activity activity = toVillage();
		// Tile 16 sends 1121 with typeId 16 and opens the building info dialog; its view 113 sends
		// 1136 for developmentId 16 with start 4.
		assertEquals("1121", call(tile(activity, 16)));
		assertEquals(16, lastParams().get("typeId").getAsInt());
		dialog(activity, "building_info_dialog").getDialog().findViewById(113).performClick();
		assertEquals("1136", call(NOTHING));
		assertEquals(4, lastParams().get("start").getAsInt());
		assertEquals(16, lastParams().get("developmentId").getAsInt());
		ViewGroup table = (ViewGroup) dialog(activity, "BuildScreenPricesDialog").getDialog()
				.findViewById(R.id.build_screen_dialog_table_view);
		assertEquals(3, table.getChildCount());
		assertEquals("3,600", ((TextView) table.getChildAt(1).findViewById(R.id.build_screen_prices_wood))
				.getText().toString());
	}

	@Test
	public void menuAndHeaderCallTheirCases() throws Exception {
		final Activity activity = toVillage();
		// Pairs of view tag and method id for menu and header items; every dialog left open by the
		// previous pair is closed before the next click.
		int[][] cases = { { 0, 1104 }, { 3, 1110 }, { 4, 1114 }, { 5, 1134 },
				{ 7, 1135 }, { 8, 1115 } };
		for (int[] menuCase : cases) {
			for (DialogFragment open : dialogs(activity)) {
				close(open);
			}
			assertEquals("item " + menuCase[0], String.valueOf(menuCase[1]),
					call(click(activity, menuCase[0])));
		}
		// The barbarian threat layout is clicked by id rather than by tag, and it sends 1117.
		assertEquals("1117", call(new Runnable() {
			@Override
			public void run() {
				activity.findViewById(R.id.village_barbarian_threat_layout).performClick();
			}
		}));
		// Tags paired with the screen they open; back from each must return the same village
		// activity, so that the next tag is clicked on it.
		Object[][] screens = { { 1, "DispatcherActivity / QuestsView" },
				{ 12, "DispatcherActivity / ThroneHallEconomyTabHostView" },
				{ 15, "DispatcherActivity / ThroneHallEconomyTabHostView" },
				{ 16, "DispatcherActivity / PremiumBuyDiamondsView" },
				{ 2, "DispatcherActivity / PremiumBuyDiamondsView" } };
		for (Object[] screenCase : screens) {
			click(activity, screenCase[0]).run();
			Activity shown = follow(activity);
			assertEquals(screenCase[1], screen(shown));
			shown.onBackPressed();
			assertEquals(activity, follow(shown));
		}

		// Tag 17 opens the holdings dialog, and row 1 switches to village 7002 with 1103; the
		// village then shows the second holding's name and resources and no incoming attacks
		// layout.
		activity.getWindow().getDecorView().findViewWithTag(17).performClick();
		ViewGroup holdings = (ViewGroup) dialog(activity, "HoldingsDialog").getDialog()
				.findViewById(R.id.dialog_holdings_list);
		holdings.getChildAt(1).performClick();
		assertEquals("1103", call(NOTHING));
		assertEquals(7002, lastParams().get("villageId").getAsInt());
		follow(activity);
		assertEquals("2", text(activity, R.id.village_name));
		assertEquals("3,100", text(activity, R.id.village_wood));
		assertEquals(View.GONE, activity.findViewById(R.id.village_incoming_attacks_layout)
				.getVisibility());

		// Tag 9 sends 1020 and leaves for the realm choice in LoginActivity, so it is clicked
		// last.
		assertEquals("1020", call(click(activity, 9)));
		assertEquals("LoginActivity / ChooseRealmView", screen(follow(activity)));
	}

	@Test
	public void missionIconsAndActivityLogOpenTheirDialogs() throws Exception {
		Activity activity = toVillage();
		// Tags 23 and 24 open dialogs under the same MissionsDialog tag with different counts;
		// each is closed before the next one opens.
		click(activity, 23).run();
		DialogFragment missions = dialog(activity, "MissionsDialog");
		assertEquals("Incoming attacks: 1", ((TextView) missions.getDialog()
				.findViewById(R.id.dialog_missions_incoming_attacks)).getText().toString());
		assertEquals("Your missions under way: 2", ((TextView) missions.getDialog()
				.findViewById(R.id.dialog_missions_count)).getText().toString());
		close(missions);
		click(activity, 24).run();
		missions = dialog(activity, "MissionsDialog");
		assertEquals("Alliance missions under way: 2", ((TextView) missions.getDialog()
				.findViewById(R.id.dialog_missions_count)).getText().toString());
		close(missions);
		// Tag 0 sends 1104 with auto false and opens the activity log dialog.
		assertEquals("1104", call(click(activity, 0)));
		assertEquals(false, lastParams().get("auto").getAsBoolean());
		ViewGroup entries = (ViewGroup) dialog(activity, "activity_log_dialog").getDialog()
				.findViewById(R.id.dialog_activity_log_entries);
		assertEquals("Ironhold attacked your capital and was driven back.", ((TextView) entries
				.getChildAt(1).findViewById(R.id.activity_log_text)).getText().toString());
	}

	@Test
	public void startUpNoticesComeInPriorityOrder() throws Exception {
		GameServer server = GameLauncher.server();
		try {
			// Three logins with different 1018 replies show the order: the upgrade message wins
			// over welcome back, welcome back wins over the new realm notice, and the new realm
			// notice shows when it is the only one.
			server.setReply("1018", capitalWith("updateAppMessage", "\"A new version is out.\"",
					"hasReturningEmperor", "true", "hasNewRealmForPromotion", "true"));
			Activity activity = toVillage();
			assertNotNull(dialog(activity, "UpgradeDialog"));
			assertNull(dialog(activity, "Welcome back"));

			server.setReply("1018", capitalWith("hasReturningEmperor", "true", "welcomeBackMessage",
					"\"Welcome back, Emperor!\"", "hasNewRealmForPromotion", "true"));
			activity = toVillage();
			// The new realm notice is the dialog tagged VillageView, as the third round shows; it
			// is absent while welcome back is shown.
			assertNull(dialog(activity, "VillageView"));
			dialog(activity, "Welcome back").getDialog().findViewById(111).performClick();
			assertEquals("DispatcherActivity / PremiumBuyDiamondsView", screen(follow(activity)));

			server.setReply("1018", capitalWith("hasNewRealmForPromotion", "true",
					"newRealmPromotionMessage", "\"A new realm has opened.\"", "newRealmId", "21"));
			activity = toVillage();
			// Its view 111 sends 1031 for realm 21, the newRealmId of the reply.
			dialog(activity, "VillageView").getDialog().findViewById(111).performClick();
			assertEquals("1031", call(NOTHING));
			assertEquals(21, lastParams().get("realmId").getAsInt());
		} finally {
			server.setReply("1018", null);
		}
	}

	@Test
	public void rateUsWheelLevelUpAndSpecialOfferShow() throws Exception {
		GameServer server = GameLauncher.server();
		try {
			// One reply turns on the rate us reward, the forced wheel popup, level up data and a
			// timed special offer at once; the login then ends with 1116 as the last request.
			server.setReply("1018", capitalWith("rateAppReward",
					"{\"wood\":100,\"iron\":100,\"stone\":100,\"gold\":100}", "wheelOfFortune",
					"{\"forceWheelPopup\":true}", "globalData", "{\"levelUpData\":{}}", "rightWidgets",
					"{\"widgets\":[{\"widgetType\":\"SPECIAL_START_OFFER\",\"timeLeft\":600,"
							+ "\"hasTimer\":true}]}"));
			Activity activity = toVillage();
			assertEquals("1116", lastMethod());
			assertNotNull(dialog(activity, "dialog_rate_us"));
			assertNotNull(dialog(activity, "LevelUpDialog"));
			// The wheel dialog's checkbox is ticked before its view 112 is clicked, and that click
			// sends 1106.
			final DialogFragment wheel = dialog(activity, VillageView.DIALOG_WHEEL);
			((CheckBox) wheel.getDialog().findViewById(R.id.dialog_wheel_checkbox)).setChecked(true);
			assertEquals("1106", call(new Runnable() {
				@Override
				public void run() {
					wheel.getDialog().findViewById(112).performClick();
				}
			}));
		} finally {
			server.setReply("1018", null);
		}
	}

	@Test
	public void guestIsAskedToRegisterOnTheNextVillage() throws Exception {
		GameServer server = GameLauncher.server();
		try {
			// A JSON string literal with its quotes, since replyWith parses each value as JSON.
			String message = "\"Register to keep your empire.\"";
			server.setReply("1018", capitalWith("guestRegisterMessage", message));
			// The 1103 reply for the holding switch carries the same message plus villageId 7002;
			// the first village shows no register dialog, and the one after the switch does.
			server.setReply("1103", capitalWith("guestRegisterMessage", message, "villageId", "7002"));
			Activity activity = toVillage();
			assertNull(dialog(activity, "registerDialog"));
			click(activity, 17).run();
			((ViewGroup) dialog(activity, "HoldingsDialog").getDialog()
					.findViewById(R.id.dialog_holdings_list)).getChildAt(1).performClick();
			assertEquals("1103", call(NOTHING));
			follow(activity);
			// Cleared before registering, so the 1103 reload that follows the registration comes
			// without the register message.
			server.setReply("1103", null);
			dialog(activity, "registerDialog").getDialog().findViewById(111).performClick();
			assertEquals("1103", call(NOTHING));
			List<JsonObject> requests = server.getRequests();
			// The register call, 1023, is second to last because the 1103 reload follows it; it
			// carries partnerId 4 and the guest's username.
			JsonObject register = requests.get(requests.size() - 2);
			assertEquals("1023", register.get("method").getAsString());
			assertEquals(4, register.getAsJsonObject("params").get("partnerId").getAsInt());
			assertEquals("Guest4821", register.getAsJsonObject("params").get("username").getAsString());
			assertNull(dialog(activity, "registerDialog"));
			// After registering, the guest username is gone from the default shared preferences.
			assertNull(PreferenceManager.getDefaultSharedPreferences(activity)
					.getString(SplashLoginView.GEUST_USERNAME_KEY, null));
		} finally {
			server.setReply("1018", null);
			server.setReply("1103", null);
		}
	}

	@Test
	public void keysOpenTheirBuildingsAndBackStaysInTheVillage() throws Exception {
		final Activity activity = toVillage();
		// Pairs of key code and method id. Several keys share 1122 and are told apart by the type
		// parameter, which is 26 for W, the last pair.
		int[][] cases = { { KeyEvent.KEYCODE_A, 1122 }, { KeyEvent.KEYCODE_D, 1129 }, { KeyEvent.KEYCODE_F, 1128 },
				{ KeyEvent.KEYCODE_G, 1123 }, { KeyEvent.KEYCODE_H, 1112 }, { KeyEvent.KEYCODE_I, 1122 },
				{ KeyEvent.KEYCODE_J, 1130 }, { KeyEvent.KEYCODE_K, 1122 },
				{ KeyEvent.KEYCODE_O, 1125 }, { KeyEvent.KEYCODE_P, 1124 },
				{ KeyEvent.KEYCODE_Q, 3211 }, { KeyEvent.KEYCODE_R, 1118 }, { KeyEvent.KEYCODE_S, 1122 },
				{ KeyEvent.KEYCODE_T, 1127 }, { KeyEvent.KEYCODE_W, 1122 } };
		for (final int[] keyCase : cases) {
			assertEquals(KeyEvent.keyCodeToString(keyCase[0]), String.valueOf(keyCase[1]),
					call(new Runnable() {
						@Override
						public void run() {
							activity.onKeyDown(keyCase[0], new KeyEvent(KeyEvent.ACTION_DOWN, keyCase[0]));
						}
					}));
		}
		assertEquals(26, lastParams().get("type").getAsInt());
		// Back on the village keeps the village shown and does not finish the activity.
		activity.onBackPressed();
		assertEquals("MainGameActivity / VillageView", screen(follow(activity)));
		assertEquals(false, activity.isFinishing());
		// M, C, L and B open other screens and are followed directly rather than through call.
		activity.onKeyDown(KeyEvent.KEYCODE_M, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_M));
		assertEquals("DispatcherActivity / MarketSellTabHostView", screen(follow(activity)));
		assertEquals("3501", lastMethod());
		activity.onKeyDown(KeyEvent.KEYCODE_C, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_C));
		assertEquals("DispatcherActivity / AttackView", screen(follow(activity)));
		assertEquals("1120", lastMethod());
		activity.onKeyDown(KeyEvent.KEYCODE_L, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_L));
		assertEquals("DispatcherActivity / TavernHomeView", screen(follow(activity)));
		assertEquals("1131", lastMethod());
		activity.onKeyDown(KeyEvent.KEYCODE_B, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B));
		assertEquals("DispatcherActivity / ThroneHallEconomyTabHostView", screen(follow(activity)));
	}

	@Test
	public void lockedFeaturesShowTheirPadlockAndSayWhy() throws Exception {
		GameServer server = GameLauncher.server();
		try {
			// Locking GLOBAL_MAP and QUESTS puts padlocks on the footer map panel and on the menu
			// item tagged 1, while the item tagged 4 has none.
			server.setReply("1018", capitalWith("globalData",
					"{\"lockedFeatures\":{\"GLOBAL_MAP\":{},\"QUESTS\":{}}}"));
			Activity activity = toVillage();
			View map = activity.findViewById(R.id.footer_left_panel);
			assertEquals(View.VISIBLE, map.findViewById(R.id.padlock_circle).getVisibility());
			View quests = activity.getWindow().getDecorView().findViewWithTag(1);
			assertEquals(View.VISIBLE, quests.findViewById(R.id.padlock_circle).getVisibility());
			assertEquals(View.GONE, activity.getWindow().getDecorView().findViewWithTag(4)
					.findViewById(R.id.padlock_circle).getVisibility());
			// Clicking a locked item shows the locked dialog and sends nothing, so the last method
			// is still the 1018 login call.
			quests.performClick();
			assertEquals("This feature unlocks at a higher level.", ((TextView) dialog(activity,
					"feature_locked_dialog").getDialog().findViewById(R.id.dialog_message)).getText()
					.toString());
			assertEquals("1018", lastMethod());
		} finally {
			server.setReply("1018", null);
		}
	}

	@Test
	public void villageWithoutTabBarShowsAndOpensTheMap() throws Exception {
		GameServer server = GameLauncher.server();
		try {
			// With tabBar as JSON null the village still loads, and tag 13 then opens the global
			// map.
			server.setReply("1018", capitalWith("tabBar", "null"));
			Activity activity = toVillage();
			assertEquals("12,500", text(activity, R.id.village_wood));
			click(activity, 13).run();
			assertEquals("MainGameActivity / GlobalMapView", screen(follow(activity)));
		} finally {
			server.setReply("1018", null);
		}
	}

	@Test
	public void squareLoadsTheFestivals() throws Exception {
		Activity activity = toVillage();
		assertEquals("3211", call(tile(activity, 9)));
		assertEquals("A festival is under way in Province 2.", toast());
	}
}
