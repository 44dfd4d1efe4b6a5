package org.pelrirel.android.v6.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.v6.GameLauncher;
import org.pelrirel.android.v6.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app from its launcher activity against the test game server. Normally the splash, its
 * video and the login screen follow in that order. The last request carries method 1021, and the
 * hint bar shows the server's welcome text. When the server demands minimum version 6.10, the
 * splash stops at an alert with the server's message and starts no further activity.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void launcherLeadsToTheLoginScreenWithTheServersHint() throws Exception {
		GameLauncher.server();
		List<String> screens = new ArrayList<String>();
		Activity last = GameLauncher.follow(GameLauncher.launch(), screens, false);
		assertEquals(Arrays.asList("SplashActivity", "SplashVideoActivity",
				"LoginActivity / SplashLoginView"), screens);
		assertEquals("1021", GameLauncher.server().getLastRequest().get("method").getAsString());
		assertEquals("Welcome back, Emperor! Log in or play as a guest.",
				((TextView) last.findViewById(R.id.hint_bar)).getText().toString());
	}

	@Test
	public void olderVersionStopsAtTheServersMessage() throws Exception {
		GameServer server = GameLauncher.server();
		server.setMinVersion("6.10");
		try {
			GameLauncher.launch();
			// Polls for up to 100 rounds of 50 ms of looper time and 20 ms of real time each,
			// since the alert appears only after the server's answer arrives.
			for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Thread.sleep(20);
			}
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals("Please update the game to play on.",
					shadowOf(dialog).getMessage().toString());
			// No queued intent shows that the app did not go past the dialog.
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		} finally {
			// The minimum version is reset in finally because one server serves every test in the
			// process.
			server.setMinVersion("6.0.0");
		}
	}
}
