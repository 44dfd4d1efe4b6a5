package org.pelrirel.android.v6.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.follow;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastMethod;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.screen;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.tap;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.text;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.toLogin;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.v6.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Walks through the tablet login in a landscape xlarge configuration. It goes from the splash
 * login with its fight scene to the account form, then the language list, a username and password
 * login, the realm choice and finally the village. Each assertion names the screen as "Activity /
 * View", the form GameLauncher's screen descriptions use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class LoginActivityTest {

	@Test
	public void tabletLoginShowsTheFightSceneAndLogsIn() throws Exception {
		Activity activity = toLogin();
		assertEquals("LoginActivity / SplashLoginView", screen(activity));
		// An animation must already be attached to the horseman view when the splash login is
		// shown.
		assertNotNull(activity.findViewById(R.id.horseman_main_login_view).getAnimation());

		activity = tap(activity, R.id.my_account_btn);
		assertEquals("LoginActivity / LoginScreenView", screen(activity));
		// The activity's own language button, beside the view's container.
		ViewGroup root = (ViewGroup) activity.findViewById(R.id.main_container).getParent();
		// Only the parent's direct children are searched, so the activity's button is clicked even
		// if the shown fragment holds a view with the same id.
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i).getId() == R.id.lang_btn) {
				root.getChildAt(i).performClick();
			}
		}
		activity = follow(activity);
		assertEquals("1013", lastMethod());
		// The language dialog is looked up under the same root as the button, and its list must
		// hold three entries.
		assertEquals(3, ((ListView) root.findViewById(R.id.lang_dialog_container)
				.findViewById(R.id.lang_list_container)).getCount());
		((EditText) activity.findViewById(R.id.new_login_username)).setText("emperor");
		((EditText) ((ViewGroup) activity.findViewById(R.id.new_login_password)).getChildAt(0))
				.setText("secret1");
		activity = tap(activity, R.id.new_login_login_btn);
		assertEquals("LoginActivity / ChooseRealmView", screen(activity));
		((ViewGroup) activity.findViewById(R.id.choose_realm_player_realms)).getChildAt(0)
				.performClick();
		// Choosing the first realm leads on to MainGameActivity and the village, where the wood
		// amount is shown with a grouping separator, 12500 as "12,500".
		activity = follow(activity);
		assertEquals("MainGameActivity / VillageView", screen(activity));
		assertEquals("12,500", text(activity, R.id.village_wood));
	}
}
