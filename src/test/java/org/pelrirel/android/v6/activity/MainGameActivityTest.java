package org.pelrirel.android.v6.activity;

import static org.junit.Assert.assertEquals;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.dialog;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.follow;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastMethod;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastParams;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.screen;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.tap;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.text;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.click;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.toVillage;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.village;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.v6.GameLauncher;
import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.view.map.search.MapSearchDetailsView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Exercises MainGameActivity in three ways: switching between the village and the global map,
 * opening the map on a search result, and a call that fails. On the map the centre text moves one
 * step east, from 120|85 to 121|85, and tapping the village sends call 1103 for village 7001. The
 * failing case also checks that a premium screen, shown in DispatcherActivity, returns to the very
 * same village activity on back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainGameActivityTest {

	@Test
	public void villageAndMapTakeTurnsInTheGameActivity() throws Exception {
		Activity activity = toVillage();
		// The returned action is run here, and follow comes after it because the map is shown only
		// on a later turn of the looper.
		click(activity, 13).run();
		activity = follow(activity);
		assertEquals("MainGameActivity / GlobalMapView", screen(activity));
		assertEquals("Centre: 120|85", text(activity, R.id.global_map_center));
		activity = tap(activity, R.id.global_map_east);
		assertEquals("Centre: 121|85", text(activity, R.id.global_map_center));
		activity = tap(activity, R.id.global_map_village);
		assertEquals("1103", lastMethod());
		// The village id sent with the call is the one the map led to, and the wood amount shows
		// the same village as at login.
		assertEquals(7001, lastParams().get("villageId").getAsInt());
		assertEquals("MainGameActivity / VillageView", screen(activity));
		assertEquals("12,500", text(activity, R.id.village_wood));
	}

	@Test
	public void searchResultOpensTheMapOnIt() throws Exception {
		// This test starts DispatcherActivity directly rather than through the launcher, so the
		// host services have to be prepared by hand.
		GameLauncher.prepareHost();
		Bundle target = new Bundle();
		target.putString("title", "Ironhold");
		target.putString("userName", "Baron Wulf");
		target.putInt("x", 140);
		// The Bundle travels in the "view_params" extra; the details view shows the player and
		// "x|y" from it, and "show on map" centres the map there, at 140|77.
		target.putInt("y", 77);
		Activity activity = follow(GameLauncher.start(new Intent(RuntimeEnvironment.getApplication(),
				DispatcherActivity.class).putExtra("view_class",
				MapSearchDetailsView.class.getCanonicalName()).putExtra("view_params", target)));
		assertEquals("Baron Wulf", text(activity, R.id.map_search_details_player));
		assertEquals("140|77", text(activity, R.id.map_search_details_coordinates));
		activity = tap(activity, R.id.map_search_details_show_on_map);
		assertEquals("MainGameActivity / GlobalMapView", screen(activity));
		assertEquals("Centre: 140|77", text(activity, R.id.global_map_center));
	}

	@Test
	public void failedCallSaysNoConnectionAndBackReturnsToTheVillage() throws Exception {
		Activity activity = toVillage();
		String gameUrl = PelriRelV6App.getBaseURL();
		// Pointing the base URL at a page the server lacks makes the next game call fail. The
		// finally block restores the URL so later calls in this test reach the game again.
		PelriRelV6App.setBaseURL(GameLauncher.server().getHost() + "/missing.php");
		try {
			// A tile tap with these arguments starts a call whose failure must raise the error
			// dialog with the no-connection message.
			village(activity).onTileTap(14, 22, 1, 5);
			activity = follow(activity);
		} finally {
			PelriRelV6App.setBaseURL(gameUrl);
		}
		assertEquals("No internet connection. Please check your network.", ((TextView) dialog(activity,
				"error dialog").getDialog().findViewById(R.id.dialog_message)).getText().toString());

		click(activity, 16).run();
		Activity premium = follow(activity);
		assertEquals("DispatcherActivity / PremiumBuyDiamondsView", screen(premium));
		premium.onBackPressed();
		// follow hands back the starter once back finishes the premium activity, and it must be
		// the same village activity object, not a new one.
		assertEquals(activity, follow(premium));
		assertEquals("MainGameActivity / VillageView", screen(activity));
	}
}
