/*
 * Checks what the app sets up at start under two device configurations: the language code sent
 * with the last recorded request, the font behind the monospace typeface, and each activity's
 * requested orientation and soft-input mode. A German phone keeps "de", portrait and a hidden
 * keyboard. A Japanese landscape tablet sends "en" and asks for sensor landscape with pan
 * adjustment.
 */
package org.pelrirel.android.v6;

import static org.junit.Assert.assertEquals;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastMethod;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastParams;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.screen;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.tap;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.toLogin;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.v6.mvc.view.login.SplashLoginView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PelriRelV6AppTest {

	/**
	 * Reads the window's soft-input bits, which hold both a state flag and an adjust flag, so one
	 * equality check covers both flags.
	 */
	private static int softInput(Activity activity) {
		return activity.getWindow().getAttributes().softInputMode;
	}

	@Test
	@Config(qualifiers = "de")
	public void phoneStartsInItsLanguageAndFontUpright() throws Exception {
		Activity login = toLogin(SplashLoginView.GEUST_USERNAME_KEY, "Guest4821");
		assertEquals("1021", lastMethod());
		assertEquals("de", lastParams().get("languageCode").getAsString());
		// Expects Typeface.MONOSPACE to have been loaded from the bundled font file; Robolectric's
		// shadow reports the family name it was created from.
		assertEquals("fonts/TrebuchetMS.ttf", shadowOf(Typeface.MONOSPACE).getFontDescription()
				.getFamilyName());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, login.getRequestedOrientation());
		assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN, softInput(login));

		Activity village = tap(login, R.id.start_game_btn);
		assertEquals("MainGameActivity / VillageView", screen(village));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, village.getRequestedOrientation());
		// The village expects SOFT_INPUT_STATE_HIDDEN while the login expects ALWAYS_HIDDEN, so
		// the two activities ask for different keyboard states.
		assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN, softInput(village));
	}

	@Test
	@Config(qualifiers = "ja-w1280dp-h800dp-xlarge-land-mdpi")
	public void tabletStartsInEnglishWhereItsLanguageHasNoTextsAndLiesLandscape() throws Exception {
		Activity login = toLogin();
		// The device locale is "ja", yet the request carries "en".
		assertEquals("en", lastParams().get("languageCode").getAsString());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, login.getRequestedOrientation());
		// The tablet's mode is the OR of a state flag and an adjust flag, so a mode holding only
		// the hidden state fails this equality.
		assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN, softInput(login));
	}
}
