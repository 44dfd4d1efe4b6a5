/*
 * Robolectric tests of the attack screen's first step, opened either from the village command
 * center tile or directly, with a parsed 1120-style reply and a params bundle, as other screens
 * open it. Helpers read grid tiles by position, select a unit count through the slider and select
 * button, and inspect requests: lastParams gives the newest, while awaitLast and sent deal with
 * chains of calls that follow a reply. The tests cover selection and formation, the minimum army
 * check, which request Next sends for each entry point and with what params, the general tile's
 * actions, trade posts, swiping between holdings, selections on a scrolled grid, and how cargo
 * bonuses combine.
 */
package org.pelrirel.android.v6.mvc.view.commandcenter.attack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.close;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.dialog;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.follow;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastMethod;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastParams;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.screen;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.text;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.NOTHING;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.call;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.idle;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.tile;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.toVillage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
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
import org.pelrirel.android.v6.custom.view.CustomSlider;
import org.pelrirel.android.v6.gson.GsonFactory;
import org.pelrirel.android.v6.mvc.entity.commandcenter.attack.AttackEntity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AttackViewTest {

	/** The village's command center: the attack of the capital, 1120.json. */
	public static Activity toAttack() throws Exception {
		// The tile 27 click must send 1120, and the screen followed to must be AttackView.
		Activity village = toVillage();
		assertEquals("1120", call(tile(village, 27)));
		Activity attack = follow(village);
		assertEquals("DispatcherActivity / AttackView", screen(attack));
		return attack;
	}

	private static JsonObject commandCenterReply() throws Exception {
		return JsonParser.parseString(new String(Files.readAllBytes(
				Paths.get("stubs/server/replies/1120.json")), "UTF-8")).getAsJsonObject();
	}

	/** The attack opened with these params, as a screen that has them opens it, on 1120.json. */
	private static Activity toAttack(Bundle params) throws Exception {
		return toAttack(commandCenterReply(), params);
	}

	private static Activity toAttack(JsonObject reply, Bundle params) throws Exception {
		// toVillage runs first and its activity is dropped; only then is the attack started
		// directly, with the entity parsed from reply and params passed as view_params.
		toVillage();
		AttackEntity entity = GsonFactory.getGson().fromJson(reply, AttackEntity.class);
		return follow(GameLauncher.start(new Intent(RuntimeEnvironment.getApplication(),
				DispatcherActivity.class).putExtra("view_class", AttackView.class.getCanonicalName())
				.putExtra("entity", entity).putExtra("view_params", params)));
	}

	private static GridView grid(Activity activity) {
		return (GridView) activity.findViewById(R.id.attack_grid_view);
	}

	/** The tile at this grid position, as shown now. */
	private static View tileAt(Activity activity, int position) {
		GridView grid = grid(activity);
		// A GridView holds child views only for visible positions, so the child index is the
		// position less the first visible one; for a position off screen getChildAt returns null,
		// which the scrolled-grid test relies on.
		return grid.getChildAt(position - grid.getFirstVisiblePosition());
	}

	private static String label(Activity activity, int position, int labelId) {
		TextView label = (TextView) tileAt(activity, position).findViewById(labelId);
		// A hidden label reads as "", so an unselected tile's selected count compares equal to the
		// empty string.
		return label.getVisibility() == View.VISIBLE ? label.getText().toString() : "";
	}

	/** Taps the unit at this grid position, slides to the count and selects it. */
	private static void select(Activity activity, int position, int count) {
		// The position is passed as both position and id; setting the slider and pressing select
		// then makes count the tile's selection, replacing any earlier one, as the cargo test
		// shows when tile 1 goes from 200 to 100.
		grid(activity).performItemClick(tileAt(activity, position), position, position);
		((CustomSlider) activity.findViewById(R.id.attack_footer_select_custom_slider))
				.setValue(count);
		activity.findViewById(R.id.attack_footer_select_button).performClick();
	}

	private static Runnable tap(final Activity activity, final int viewId) {
		return new Runnable() {
			@Override
			public void run() {
				activity.findViewById(viewId).performClick();
			}
		};
	}

	private static String message(Activity activity, String tag) {
		return ((TextView) dialog(activity, tag).getDialog().findViewById(R.id.dialog_message))
				.getText().toString();
	}

	/** Waits until the calls that follow a reply have gone out, the last being this method. */
	private static void awaitLast(String method) throws Exception {
		// Polls at most 100 times; each round advances the looper by 50 ms and sleeps 20 ms of
		// real time, giving work outside the looper's clock a chance to send its request. The
		// worst case is about 2 s of real time and 5 s of looper time before the assertion fails.
		for (int i = 0; i < 100 && !method.equals(lastMethod()); i++) {
			idle(50);
			Thread.sleep(20);
		}
		assertEquals(method, lastMethod());
		// After the match, a further sleep and a 300 ms idle let the reply to the last call show
		// before the test reads the screen.
		Thread.sleep(50);
		idle(300);
	}

	/** The params of the last call of this method, which the last few calls must hold. */
	private static JsonObject sent(String method) throws Exception {
		java.util.List<JsonObject> requests = GameLauncher.server().getRequests();
		// Only the newest four requests are searched, newest first, so the method must be among
		// the last calls of the chain; otherwise an AssertionError names it.
		for (int i = requests.size() - 1; i >= requests.size() - 4; i--) {
			if (requests.get(i).get("method").getAsString().equals(method)) {
				return requests.get(i).getAsJsonObject("params");
			}
		}
		throw new AssertionError(method + " was not sent");
	}

	private static String[] strings(JsonArray array) {
		String[] strings = new String[array.size()];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = array.get(i).getAsString();
		}
		return strings;
	}

	@Test
	public void stepOneSelectsUnitsAndAFormation() throws Exception {
		Activity a = toAttack();
		// Position 0 is the general's tile, so the five items are the general and four unit types.
		assertEquals(5, grid(a).getCount());
		assertEquals("500", label(a, 1, R.id.textViewCount));
		assertEquals("60", label(a, 4, R.id.textViewCount));
		assertEquals("Wedge", text(a, R.id.attack_formation_edit_text));

		// Selecting 200 of tile 1's 500 leaves 300 shown as available, and cargo comes to 4 000 ×
		// 1.1 × 1.2 = 5 280.
		select(a, 1, 200);
		assertEquals("200", label(a, 1, R.id.textViewSelectedCount));
		assertEquals("300", label(a, 1, R.id.textViewCount));
		// 200 x 20 cargo, +10% of the general, +20% of the realm.
		assertEquals("5 280", text(a, R.id.attack_max_cargo_value));
		assertEquals("2 310", text(a, R.id.attack_pillage_value));
		assertTrue(a.findViewById(R.id.attack_footer_reset_button).isEnabled());

		// All selects every remaining unit: tile 1 rises to 500 and tile 3 to 40, tile 4 has none
		// left, and the All button disables.
		a.findViewById(R.id.attack_footer_all_button).performClick();
		assertEquals("500", label(a, 1, R.id.textViewSelectedCount));
		assertEquals("40", label(a, 3, R.id.textViewSelectedCount));
		assertEquals("0", label(a, 4, R.id.textViewCount));
		assertFalse(a.findViewById(R.id.attack_footer_all_button).isEnabled());

		a.findViewById(R.id.attack_formation_edit_text).performClick();
		ListView formations = (ListView) dialog(a, "AttackView").getDialog()
				.findViewById(R.id.dialog_picker_list);
		assertEquals(3, formations.getCount());
		// Checking picker index 1 and pressing button 111 chooses "Line".
		formations.setItemChecked(1, true);
		dialog(a, "AttackView").getDialog().findViewById(111).performClick();
		idle(100);
		assertEquals("Line", text(a, R.id.attack_formation_edit_text));

		// Reset clears the selections and cargo, puts the formation back to Wedge, and disables
		// itself.
		a.findViewById(R.id.attack_footer_reset_button).performClick();
		idle(100);
		assertEquals("", label(a, 1, R.id.textViewSelectedCount));
		assertEquals("500", label(a, 1, R.id.textViewCount));
		assertEquals("0", text(a, R.id.attack_max_cargo_value));
		assertEquals("Wedge", text(a, R.id.attack_formation_edit_text));
		assertFalse(a.findViewById(R.id.attack_footer_reset_button).isEnabled());
	}

	@Test
	public void nextSendsTheArmyToTheStepItsEntryNames() throws Exception {
		Activity a = toAttack();
		select(a, 3, 40);
		// 40 units are below the 100-unit minimum, so Next shows an error instead of sending.
		a.findViewById(R.id.attack_footer_next_button).performClick();
		assertEquals("You cannot attack with fewer than 100 units.", message(a, "AttackView"));
		close(dialog(a, "AttackView"));

		select(a, 2, 100);
		a.findViewById(R.id.attack_formation_edit_text).performClick();
		((ListView) dialog(a, "AttackView").getDialog().findViewById(R.id.dialog_picker_list))
				.setItemChecked(2, true);
		dialog(a, "AttackView").getDialog().findViewById(111).performClick();
		// With 100 s1 and 40 k2 selected and picker index 2 chosen, Next sends 6052 with generalId
		// 31, both types, counts in the same order and formationId 3; there is no x without map
		// params.
		assertEquals("6052", call(tap(a, R.id.attack_footer_next_button)));
		JsonObject params = lastParams();
		assertEquals(31, params.get("generalId").getAsInt());
		assertArrayEquals(new String[] { "k2", "s1" }, strings(params.getAsJsonArray("unitTypes")));
		assertEquals(100, params.getAsJsonArray("unitCounts").get(1).getAsInt());
		assertEquals(3, params.get("formationId").getAsInt());
		assertFalse(params.has("x"));

		// Opened from the global map, the attack sends the map's x with its 6052 request.
		Bundle fromMap = new Bundle();
		fromMap.putBoolean("attack_from_global_map", true);
		fromMap.putInt("x", 140);
		fromMap.putInt("y", 77);
		a = toAttack(fromMap);
		select(a, 1, 150);
		assertEquals("6052", call(tap(a, R.id.attack_footer_next_button)));
		assertEquals(140, lastParams().get("x").getAsInt());

		// Opened for an NPC annex, the button reads "Attack", and Next starts a chain of calls
		// that ends with 6055; the 6058 call in that chain carries the target's y.
		Bundle npc = new Bundle();
		npc.putBoolean("turn_into_vassal_attack_annex", true);
		npc.putInt("x", 90);
		npc.putInt("y", 12);
		a = toAttack(npc);
		assertEquals("Attack", text(a, R.id.attack_footer_next_button));
		select(a, 1, 150);
		call(tap(a, R.id.attack_footer_next_button));
		awaitLast("6055");
		assertEquals(12, sent("6058").get("y").getAsInt());
	}

	@Test
	public void npcCheckSendsTheAttackAtOnceOrAfterConfirmation() throws Exception {
		Bundle npc = new Bundle();
		npc.putBoolean("turn_into_vassal_attack_annex", true);
		npc.putInt("x", 90);
		npc.putInt("y", 12);
		Activity a = toAttack(npc);
		select(a, 1, 150);
		call(tap(a, R.id.attack_footer_next_button));
		awaitLast("6055");
		// The final 6055 carries hasAlliance false, and the 6057 call in the chain carries the 150
		// selected units.
		assertFalse(lastParams().get("hasAlliance").getAsBoolean());
		assertEquals(150, sent("6057").getAsJsonArray("unitCounts").get(0).getAsInt());

		GameServer server = GameLauncher.server();
		try {
			// A 6058 reply with willLooseFromNPC true halts the chain on a confirmation; button
			// 111 resumes it through 6055 and shows the departure toast.
			server.setReply("6058", "{\"generalGainExperience\":true,\"willLooseFromNPC\":true}");
			a = toAttack(npc);
			select(a, 1, 150);
			assertEquals("6058", call(tap(a, R.id.attack_footer_next_button)));
			assertEquals("Your army is likely to lose this battle. Attack anyway?",
					message(a, "AttackView"));
			dialog(a, "AttackView").getDialog().findViewById(111).performClick();
			awaitLast("6055");
			assertEquals("Your army is on its way.", org.pelrirel.android.v6.mvc.view.village
					.VillageViewTest.toast());
		} finally {
			server.setReply("6058", null);
		}
	}

	private static Runnable tapGeneral(final Activity activity, final int viewId) {
		return new Runnable() {
			@Override
			public void run() {
				tileAt(activity, 0).findViewById(viewId).performClick();
			}
		};
	}

	@Test
	public void generalTileOpensTheProfileReloadsAndStops() throws Exception {
		Activity a = toAttack();
		// The portrait sends 2201 for person 31 with isAlive true, and reload sends 2203 for
		// village 7001.
		assertEquals("2201", call(tapGeneral(a, R.id.person_img)));
		assertEquals(31, lastParams().get("personId").getAsInt());
		assertTrue(lastParams().get("isAlive").getAsBoolean());
		assertEquals("2203", call(tapGeneral(a, R.id.person_reload)));
		assertEquals(7001, lastParams().get("villageId").getAsInt());

		GameServer server = GameLauncher.server();
		try {
			JsonObject withoutGeneral = commandCenterReply();
			withoutGeneral.remove("topGeneral");
			// The stop reply lacks topGeneral, so the screen keeps its selection but has no
			// general: the stop button goes, and a later Next sends generalId 0.
			server.setReply("6051", withoutGeneral.toString());
			select(a, 1, 200);
			assertEquals("6051", call(tapGeneral(a, R.id.person_stop)));
		} finally {
			server.setReply("6051", null);
		}
		assertEquals(0, lastParams().get("generalId").getAsInt());
		assertEquals(7001, lastParams().get("villageId").getAsInt());
		assertEquals("200", label(a, 1, R.id.textViewSelectedCount));
		assertEquals("300", label(a, 1, R.id.textViewCount));
		assertEquals(View.GONE, tileAt(a, 0).findViewById(R.id.person_stop).getVisibility());
		select(a, 2, 100);
		assertEquals("6052", call(tap(a, R.id.attack_footer_next_button)));
		assertEquals(0, lastParams().get("generalId").getAsInt());
	}

	@Test
	public void tutorialAttackReloadsItsGeneralThroughThePortrait() throws Exception {
		JsonObject reply = commandCenterReply();
		reply.add("globalData", JsonParser.parseString("{\"tutorialData\":{\"tutorialVersion\":2,"
				+ "\"stepName\":\"AttackNpc\"}}"));
		Bundle params = new Bundle();
		params.putBoolean("attack_from_global_map_on_npc", true);
		Activity a = toAttack(reply, params);
		assertEquals("2203", call(tapGeneral(a, R.id.person_reload)));
		assertEquals(7001, lastParams().get("villageId").getAsInt());
	}

	@Test
	public void tradePostBackSwipeAndRefresh() throws Exception {
		GameServer server = GameLauncher.server();
		Activity a;
		try {
			// holdingType 4 is a trade post: an error dialog appears, the pager holds no pages,
			// and closing the dialog leads back to the village.
			server.setReply("1120", "{\"holdingType\":4}");
			a = toAttack();
			assertEquals("You cannot attack from a trade post.", message(a, "AttackView"));
			assertEquals(0, ((android.view.ViewGroup) a.findViewById(R.id.view_container))
					.getChildCount());
			close(dialog(a, "AttackView"));
			assertEquals("MainGameActivity / VillageView", screen(follow(a)));
		} finally {
			server.setReply("1120", null);
		}

		a = toAttack();
		select(a, 1, 200);
		final ViewPager pager = (ViewPager) a.findViewById(R.id.view_container);
		// Swiping to page 2 sends 6051 for village 7002 with no generalId; the new grid of three
		// items starts with nothing selected.
		assertEquals("6051", call(new Runnable() {
			@Override
			public void run() {
				pager.setCurrentItem(2);
			}
		}));
		assertEquals(7002, lastParams().get("villageId").getAsInt());
		assertFalse(lastParams().has("generalId"));
		a = follow(a);
		assertEquals(3, grid(a).getCount());
		assertEquals("120", label(a, 1, R.id.textViewCount));
		assertEquals("", label(a, 1, R.id.textViewSelectedCount));
		assertEquals("2", text(a, R.id.view_settlement_info));

		Bundle chosen = new Bundle();
		chosen.putBoolean("from_attack_general_view", true);
		chosen.putInt("attack_general_id", 44);
		// The result of the screen that chose the general, as the activity hands it on.
		final Bundle result = chosen;
		// refresh is called directly on the fragment in main_container, and the reload it sends
		// carries generalId 44 from the bundle.
		final AttackView view = (AttackView) ((FragmentActivity) a).getSupportFragmentManager()
				.findFragmentById(R.id.main_container);
		assertEquals("6051", call(new Runnable() {
			@Override
			public void run() {
				view.refresh(result);
			}
		}));
		assertEquals(44, lastParams().get("generalId").getAsInt());

		// Back sends 1103 for the village last shown, 7002, and returns to VillageView.
		a.onBackPressed();
		assertEquals("1103", call(NOTHING));
		assertEquals(7002, lastParams().get("villageId").getAsInt());
		assertEquals("MainGameActivity / VillageView", screen(follow(a)));
	}


	/** The capital's attack with eight unit types, 100 of each; the grid scrolls. */
	private static JsonObject eightUnitTypes() throws Exception {
		JsonObject reply = commandCenterReply();
		// armyOnField is replaced with eight types, so together with the general's tile the grid
		// has nine positions and must scroll.
		JsonArray army = new JsonArray();
		for (String type : new String[] { "p1", "p2", "p3", "s1", "s2", "s3", "k1", "k2" }) {
			JsonObject unit = new JsonObject();
			unit.addProperty("type", type);
			unit.addProperty("count", 100);
			army.add(unit);
		}
		reply.add("armyOnField", army);
		return reply;
	}

	@Test
	public void scrolledGridKeepsEachSelectionOnItsTile() throws Exception {
		Activity a = toAttack(eightUnitTypes(), new Bundle());
		GridView grid = grid(a);
		// Scrolling by the grid's own height moves the first visible position past 0, so tile 7 no
		// longer sits at child index 7.
		grid.scrollListBy(grid.getHeight());
		idle(200);
		assertTrue(grid.getFirstVisiblePosition() > 0);
		select(a, 7, 50);
		// Tile 7's 100 units read 50 selected and 50 left on that tile itself, not on whichever
		// child reuses its place.
		assertEquals("50", label(a, 7, R.id.textViewSelectedCount));
		assertEquals("50", label(a, 7, R.id.textViewCount));
		a.findViewById(R.id.attack_footer_all_button).performClick();
		assertEquals("6052", call(tap(a, R.id.attack_footer_next_button)));
		// All then selects every type, and they are sent in armyOnField order.
		assertArrayEquals(new String[] { "p1", "p2", "p3", "s1", "s2", "s3", "k1", "k2" },
				strings(lastParams().getAsJsonArray("unitTypes")));

		// Back from step 2 with a unit whose tile lies below the visible part of the grid.
		Bundle back = new Bundle();
		back.putBoolean("from_attack_step_2", true);
		back.putInt("attack_general_id", 31);
		back.putStringArray("selected_units_army_type", new String[] { "k2" });
		back.putIntArray("selected_units_army_count", new int[] { 100 });
		back.putInt("selected_formation_id", 2);
		// The back bundle restores 100 k2 and formation 2; the last tile, position 8, has no view,
		// yet Next sends k2 with 100, so the restored selection does not depend on the tile being
		// drawn. Formation id 2 shows "Line", as picker index 1 did in the first test.
		a = toAttack(eightUnitTypes(), back);
		assertEquals(null, tileAt(a, 8));
		assertEquals("Line", text(a, R.id.attack_formation_edit_text));
		assertEquals("6052", call(tap(a, R.id.attack_footer_next_button)));
		assertArrayEquals(new String[] { "k2" }, strings(lastParams().getAsJsonArray("unitTypes")));
		assertEquals(100, lastParams().getAsJsonArray("unitCounts").get(0).getAsInt());
	}

	@Test
	public void cargoAndPillageBonusesDoNotAddUp() throws Exception {
		// Worked numbers: 200 × 20 + 100 × 15 = 5 500, and 5 500 × 1.1 × 1.2 = 7 260; adding the
		// percentages instead would give 5 500 × 1.3 = 7 150, so the bonuses multiply.
		Activity a = toAttack();
		select(a, 1, 200);
		select(a, 2, 100);
		// 200 x 20 + 100 x 15 cargo, +10% of the general, +20% of the realm.
		assertEquals("7 260", text(a, R.id.attack_max_cargo_value));
		assertEquals("3 234", text(a, R.id.attack_pillage_value));
		// Selecting 100 on tile 1 replaces its 200: (100 × 20 + 100 × 15) × 1.32 = 3 500 × 1.32 =
		// 4 620.
		select(a, 1, 100);
		assertEquals("4 620", text(a, R.id.attack_max_cargo_value));
	}
}
