/*
 * Robolectric tests open the relocation screen directly in DispatcherActivity and check how it
 * shows a relocation entity and how its buttons react. relocation builds the entity from inline
 * JSON with Gson, puts the entity and the view's canonical class name into the intent, starts it
 * and follows the launched activity. errorMessage reads the text of the error dialog that the
 * change location button opens, and the second test uses it to tell apart the two flags that can
 * block a move.
 */
package org.pelrirel.android.v6.mvc.view.settings.relocation;

import static org.junit.Assert.assertEquals;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.close;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.dialog;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.follow;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.screen;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.tap;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.text;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.v6.GameLauncher;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.activity.DispatcherActivity;
import org.pelrirel.android.v6.gson.GsonFactory;
import org.pelrirel.android.v6.mvc.entity.settings.RelocationEntity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RelocationGenerateLocationViewTest {

	/** The relocation screen, as the settings would open it with the reply's entity. */
	private static Activity relocation(boolean canChange, boolean conditions) throws Exception {
		GameLauncher.server();
		GameLauncher.prepareHost();
		// The two flags go into the JSON as true or false literals; distance 1250 and position 40,
		// 52 come back on screen as 1 250 and Centre: 40|52.
		RelocationEntity entity = GsonFactory.getGson().fromJson("{\"distance\":1250,\"x\":40,\"y\":52,"
				+ "\"canChangeLocation\":" + canChange + ",\"canChangeLocationConditions\":" + conditions
				+ ",\"colony\":[{\"colonyId\":7,\"happiness\":85,\"efficiency\":\"92%\"},"
				+ "{\"colonyId\":1204,\"happiness\":60,\"efficiency\":\"71%\"}]}", RelocationEntity.class);
		// The entity travels as an intent extra, so putExtra only accepts it because
		// RelocationEntity is Serializable or Parcelable.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DispatcherActivity.class)
				.putExtra("view_class", RelocationGenerateLocationView.class.getCanonicalName())
				.putExtra("entity", entity);
		return follow(GameLauncher.start(intent));
	}

	/**
	 * The tag is error dialog, with a space, as the relocation screen shows it.
	 */
	private static String errorMessage(Activity activity) {
		return ((TextView) dialog(activity, "error dialog").getDialog()
				.findViewById(R.id.dialog_message)).getText().toString();
	}

	@Test
	public void coloniesAndDistanceShowAndTheMapOpensOnThePosition() throws Exception {
		Activity activity = relocation(true, true);
		assertEquals("Relocation", text(activity, R.id.view_title));
		assertEquals("1 250", text(activity, R.id.relocation_distance_value));
		ListView colonies = (ListView) activity.findViewById(R.id.list_view);
		// getChildCount counts only the rows the list has laid out; both colonies fit, so here it
		// equals the colony count of 2.
		assertEquals(2, colonies.getChildCount());
		// Colony ids use a space as the thousands separator and are padded on the left: 7 shows as
		// two spaces and 7, while 1204 shows as 1 204.
		assertEquals("  7", ((TextView) colonies.getChildAt(0).findViewById(R.id.relocation_colony_id))
				.getText().toString());
		assertEquals("1 204", ((TextView) colonies.getChildAt(1)
				.findViewById(R.id.relocation_colony_id)).getText().toString());
		assertEquals("60", ((TextView) colonies.getChildAt(1)
				.findViewById(R.id.relocation_colony_happiness)).getText().toString());
		assertEquals("71%", ((TextView) colonies.getChildAt(1)
				.findViewById(R.id.relocation_colony_efficiency)).getText().toString());

		// The map button leaves for the global map in MainGameActivity, centred on the entity's x
		// and y.
		Activity map = tap(activity, R.id.relocation_view_on_map_bt);
		assertEquals("MainGameActivity / GlobalMapView", screen(map));
		assertEquals("Centre: 40|52", text(map, R.id.global_map_center));
	}

	@Test
	public void changeLocationTellsWhichGateIsClosed() throws Exception {
		// With both flags false the message is the one for canChangeLocation; with
		// canChangeLocation true and the conditions false, the conditions message is shown
		// instead.
		Activity activity = relocation(false, false);
		activity.findViewById(R.id.relocation_change_location_bt).performClick();
		assertEquals("Your capital cannot move now.", errorMessage(activity));
		// Closed so it is no longer open when the second screen is started.
		close(dialog(activity, "error dialog"));

		activity = relocation(true, false);
		activity.findViewById(R.id.relocation_change_location_bt).performClick();
		assertEquals("The conditions for moving your capital are not fulfilled yet.",
				errorMessage(activity));
	}
}
