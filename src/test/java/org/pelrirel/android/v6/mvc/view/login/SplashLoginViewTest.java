/*
 * Drives the game under Robolectric from the splash login into a realm, using the game server
 * GameLauncher provides, and holds the static helpers the other screen tests import. toLogin seeds
 * default preferences and launches the game. tap and follow click a view and let
 * GameLauncher.follow carry the app to the screen it settles on. screen, text and dialog read what
 * is shown, and lastMethod and lastParams read the newest request the server recorded. Tests that
 * override a server reply with setReply clear it with null in a finally block, so the override
 * does not reach later tests.
 */
package org.pelrirel.android.v6.mvc.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.v6.GameLauncher;
import org.pelrirel.android.v6.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashLoginViewTest {

	/** Starts the game with these default preferences (key, value, ...) up to the splash login. */
	public static Activity toLogin(String... prefs) throws Exception {
		GameLauncher.server();
		android.content.SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		// Arguments are read as key, value pairs: toLogin("username", "emperor", "password",
		// "secret1") writes two strings, and an odd count ends in ArrayIndexOutOfBoundsException
		// at prefs[i + 1].
		for (int i = 0; i < prefs.length; i += 2) {
			editor.putString(prefs[i], prefs[i + 1]);
		}
		// commit writes synchronously, so the values are stored before launch starts the splash
		// that reads them.
		editor.commit();
		return GameLauncher.follow(GameLauncher.launch(), new ArrayList<String>(), false);
	}

	/** Taps the view and follows the game to the screen it ends on; returns its activity. */
	public static Activity tap(Activity activity, int viewId) throws Exception {
		activity.findViewById(viewId).performClick();
		return follow(activity);
	}

	/**
	 * The returned activity can differ from the one passed in, for example LoginActivity giving
	 * way to MainGameActivity, so callers keep the result.
	 */
	public static Activity follow(Activity activity) throws Exception {
		return GameLauncher.follow(activity, new ArrayList<String>(), false);
	}

	/**
	 * Gives the activity class and the fragment in R.id.main_container, as "LoginActivity /
	 * ChooseRealmView". The activity must be a FragmentActivity, and with no fragment there the
	 * getClass call throws NullPointerException.
	 */
	public static String screen(Activity activity) {
		return activity.getClass().getSimpleName() + " / " + ((FragmentActivity) activity)
				.getSupportFragmentManager().findFragmentById(R.id.main_container).getClass()
				.getSimpleName();
	}

	public static String text(Activity activity, int viewId) {
		return ((TextView) activity.findViewById(viewId)).getText().toString();
	}

	/**
	 * The main looper runs 100 ms forward first, so a dialog shown by a posted transaction is
	 * committed before the lookup; the result is null when no fragment has the tag.
	 */
	public static DialogFragment dialog(Activity activity, String tag) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
				.findFragmentByTag(tag);
	}

	/** Closes the dialog as its close button does, and lets it go. */
	public static void close(DialogFragment dialog) {
		dialog.dismiss();
		// Idling after dismiss lets the removal commit before the next tap or lookup.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * Gson gives null for a request without "params", so callers can assert that no parameters
	 * were sent.
	 */
	public static JsonObject lastParams() throws Exception {
		return GameLauncher.server().getLastRequest().getAsJsonObject("params");
	}

	public static String lastMethod() throws Exception {
		return GameLauncher.server().getLastRequest().get("method").getAsString();
	}

	@Test
	public void savedAccountChoosesARealmAndEntersIt() throws Exception {
		// Saved credentials make the start button open the realm chooser rather than the village.
		Activity activity = tap(toLogin("username", "emperor", "password", "secret1"),
				R.id.start_game_btn);
		assertEquals("LoginActivity / ChooseRealmView", screen(activity));
		ViewGroup realms = (ViewGroup) activity.findViewById(R.id.choose_realm_player_realms);
		// Of the four rows, index 1 is Realm of Dusk, and choosing it sends method 1031 with
		// realmId 12.
		assertEquals(4, realms.getChildCount());
		assertEquals("Realm of Dusk", ((TextView) realms.getChildAt(1)
				.findViewById(R.id.choose_realm_row_name)).getText().toString());
		realms.getChildAt(1).performClick();
		activity = follow(activity);
		assertEquals("1031", lastMethod());
		assertEquals(12, lastParams().get("realmId").getAsInt());
		assertEquals("MainGameActivity / VillageView", screen(activity));
		assertEquals("12,500", text(activity, R.id.village_wood));
		assertEquals("150", text(activity, R.id.village_diamonds));
	}

	@Test
	public void failedLoginsShowTheirDialogs() throws Exception {
		GameServer server = GameLauncher.server();
		Activity activity = tap(toLogin("username", "emperor", "password", "wrong1"),
				R.id.start_game_btn);
		// The wrong-password dialog is tagged "ERROR", while the server messages below appear
		// under "error_dialog".
		DialogFragment tryAgain = dialog(activity, "ERROR");
		assertEquals("Wrong username or password:", ((TextView) tryAgain.getDialog()
				.findViewById(R.id.dialog_message)).getText().toString());
		close(tryAgain);
		try {
			// A 101 reply whose message has type 3 is shown as its text in error_dialog; one with
			// type 8 opens the dialog tagged UpgradeDialog instead.
			server.setReply("101", "{\"success\":false,\"messages\":[{\"id\":\"1621\",\"type\":3,"
					+ "\"text\":\"Too many attempts.\"}]}");
			activity = tap(activity, R.id.start_game_btn);
			DialogFragment error = dialog(activity, "error_dialog");
			assertEquals("Too many attempts.", ((TextView) error.getDialog()
					.findViewById(R.id.dialog_message)).getText().toString());
			close(error);
			server.setReply("101", "{\"success\":false,\"messages\":[{\"id\":\"1\",\"type\":8,"
					+ "\"text\":\"A new version is out.\"}]}");
			activity = tap(activity, R.id.start_game_btn);
			assertNotNull(dialog(activity, "UpgradeDialog"));
		} finally {
			server.setReply("101", null);
		}
	}

	@Test
	public void newGuestIsRegisteredAndEntersTheCapital() throws Exception {
		// With no saved preferences, the start button registers a guest through method 1101 and
		// stores the name under GEUST_USERNAME_KEY.
		Activity activity = tap(toLogin(), R.id.start_game_btn);
		assertEquals("1101", lastMethod());
		assertEquals("MainGameActivity / VillageView", screen(activity));
		assertEquals("Guest4821", PreferenceManager.getDefaultSharedPreferences(activity)
				.getString(SplashLoginView.GEUST_USERNAME_KEY, null));
	}

	@Test
	public void returningGuestLogsIn() throws Exception {
		// A stored guest name on its own relabels the start button "Continue", and it logs in
		// through 1018 with that name.
		Activity activity = toLogin(SplashLoginView.GEUST_USERNAME_KEY, "Guest4821");
		assertEquals("Continue", text(activity, R.id.start_game_btn));
		activity = tap(activity, R.id.start_game_btn);
		assertEquals("1018", lastMethod());
		assertEquals("Guest4821", lastParams().get("username").getAsString());
		assertEquals("MainGameActivity / VillageView", screen(activity));
		assertEquals("12,500", text(activity, R.id.village_wood));
	}

	@Test
	public void languageListChangesTheLanguage() throws Exception {
		Activity activity = tap(toLogin(), R.id.lang_btn);
		assertEquals("1013", lastMethod());
		ListView list = (ListView) activity.findViewById(R.id.lang_list_container);
		assertEquals(3, list.getAdapter().getCount());
		// performItemClick needs a row view, so one is built from the adapter at position 1, the
		// item whose choice sends languageCode "de".
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		activity = follow(activity);
		assertEquals("1014", lastMethod());
		assertEquals("de", lastParams().get("languageCode").getAsString());
		// The choice is saved under newDefaultLanguage and the splash is redrawn in German.
		assertEquals("de", PreferenceManager.getDefaultSharedPreferences(activity)
				.getString("newDefaultLanguage", null));
		assertEquals("Spiel starten", text(activity, R.id.start_game_btn));
	}
}
