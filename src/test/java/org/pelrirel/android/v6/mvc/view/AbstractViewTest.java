/*
 * Robolectric tests of behaviour shared by the app's views, run against a LoginActivity that shows
 * LoginScreenView. setUp launches that activity before each test. show turns a JSON reply into a
 * BaseEntity and hands it to the activity's onResult the way a controller result arrives, then
 * advances the main looper so any dialog fragment is committed before it is looked up. The tests
 * cover how message types map to a toast or to tagged dialogs, the delay before the loading dialog
 * appears, logout back to the splash screen, and the return to login after a crash in the game
 * screen.
 */
package org.pelrirel.android.v6.mvc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.v6.GameLauncher;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.activity.LoginActivity;
import org.pelrirel.android.v6.gson.GsonFactory;
import org.pelrirel.android.v6.mvc.controller.ViewAndModel;
import org.pelrirel.android.v6.mvc.entity.BaseEntity;
import org.pelrirel.android.v6.mvc.view.login.LoginScreenView;
import org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AbstractViewTest {

	private LoginActivity activity;

	@Before
	public void setUp() throws Exception {
		GameLauncher.prepareHost();
		// The view_class extra names, by canonical class name, the view the activity should show.
		activity = (LoginActivity) GameLauncher.start(new Intent(RuntimeEnvironment.getApplication(),
				LoginActivity.class).putExtra("view_class", LoginScreenView.class.getCanonicalName()));
	}

	/**
	 * Advances the paused main looper's clock by millis and runs every task that falls due in that
	 * window; the tests use this to let delayed dialogs and posted fragment work happen.
	 */
	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The activity shows a reply carrying the given part, as a controller's result. */
	private DialogFragment show(String reply, String dialogTag) {
		BaseEntity entity = GsonFactory.getGson().fromJson(reply, BaseEntity.class);
		activity.onResult(new ViewAndModel<BaseEntity>(LoginScreenView.class, entity));
		// The idle lets the posted fragment work run before the lookup; the result is null when no
		// fragment carries the tag.
		idle(100);
		return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(dialogTag);
	}

	@Test
	public void messagesAreShownByTheirType() {
		// A type-1 message is read back from the latest toast, so no dialog is expected and the
		// tag is null.
		show("{\"messages\":[{\"type\":1,\"text\":\"Well done\"}]}", null);
		assertEquals("Well done", ((TextView) ShadowToast.getLatestToast().getView()
				.findViewById(R.id.toast_text)).getText().toString());
		// Each pair is a message type and the tag of the dialog it should open; dismissing and
		// idling after each keeps one dialog from being mistaken for the next.
		String[][] dialogs = { { "2", "notice_dialog" }, { "3", "error_dialog" },
				{ "4", "confirmation_dialog" } };
		for (String[] dialog : dialogs) {
			DialogFragment shown = show("{\"messages\":[{\"type\":" + dialog[0] + ",\"text\":\"Text\"}]}",
					dialog[1]);
			assertNotNull(dialog[1], shown);
			shown.dismiss();
			idle(100);
		}
		// When a reply carries both an error and a type-2 message, only the error dialog appears,
		// so the notice tag must find nothing.
		assertNotNull(show("{\"error\":{\"message\":\"Broken\"},\"messages\":[{\"type\":2,\"text\":\"x\"}]}",
				"error_dialog"));
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("notice_dialog"));
	}

	@Test
	public void loadingDialogShowsOnlyForALongCall() {
		LoginScreenView view = (LoginScreenView) activity.getSupportFragmentManager()
				.findFragmentById(R.id.main_container);
		// The two rounds bound the delay: a call hidden after 300 ms never shows the loading
		// dialog, while one still running at 400 ms does, so the threshold is above 300 ms and at
		// most 400 ms.
		view.showProgressDialog();
		idle(300);
		view.hideProgressDialog();
		idle(100);
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("loading_dialog"));

		view.showProgressDialog();
		idle(400);
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("loading_dialog"));
		view.hideProgressDialog();
		idle(100);
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("loading_dialog"));
	}

	/** Logs in with the saved account and enters the second realm. */
	private static Activity toVillage() throws Exception {
		// Logs in as "emperor" with "secret1", taps start, clicks the child at index 1 of the
		// realm list, and returns the activity that follow yields.
		Activity activity = SplashLoginViewTest.tap(SplashLoginViewTest.toLogin("username", "emperor",
				"password", "secret1"), R.id.start_game_btn);
		((ViewGroup) activity.findViewById(R.id.choose_realm_player_realms)).getChildAt(1).performClick();
		return SplashLoginViewTest.follow(activity);
	}

	@Test
	public void logoutReturnsToTheSplashInTheLoginLanguage() throws Exception {
		// The language is saved before login so the logout request can be checked for carrying it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("newDefaultLanguage", "de").commit();
		Activity activity = toVillage();
		// The logout control is found by its view tag, the Integer 10, anywhere in the window.
		activity.getWindow().getDecorView().findViewWithTag(10).performClick();
		activity = SplashLoginViewTest.follow(activity);
		assertEquals("LoginActivity / SplashLoginView", SplashLoginViewTest.screen(activity));
		assertTrue(activity.getIntent().getBundleExtra("view_params").getBoolean("is_logout"));
		assertEquals("1014", SplashLoginViewTest.lastMethod());
		assertEquals("de", SplashLoginViewTest.lastParams().get("languageCode").getAsString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.start_game_btn).getVisibility());
	}

	@Test
	public void crashInTheGameBringsBackTheLoginWithItsMessage() throws Exception {
		// Two widgets on a panel without the config that switches between them.
		GameLauncher.server().setReply("1031", "{\"userId\":501,\"villageType\":1,\"leftWidgets\":"
				+ "{\"widgets\":[{\"widgetType\":\"WORLD_BOSS\"},{\"widgetType\":\"WORLD_BOSS\"}]}}");
		// The finally block sets the 1031 reply back to null, and it runs even when an assertion
		// throws.
		try {
			Activity activity = toVillage();
			assertEquals("LoginActivity / SplashLoginView", SplashLoginViewTest.screen(activity));
			assertEquals("An unexpected error occurred. Please log in again.", ((TextView) SplashLoginViewTest.dialog(
					activity, "error dialog").getDialog().findViewById(R.id.dialog_message))
					.getText().toString());
		} finally {
			GameLauncher.server().setReply("1031", null);
		}
	}
}
