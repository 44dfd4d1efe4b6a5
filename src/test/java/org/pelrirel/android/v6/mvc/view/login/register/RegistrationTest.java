/*
 * Walks the account registration steps reached from the splash of a saved account: the user name,
 * password and email views, and the request the last step sends. toEmailStep fills each step and
 * taps on, so each test checks only what the final tap leads to. A free name enters the village,
 * and a taken one stays on the email step with an error dialog.
 */
package org.pelrirel.android.v6.mvc.view.login.register;

import static org.junit.Assert.assertEquals;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.dialog;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastMethod;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastParams;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.screen;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.tap;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.text;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.toLogin;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.util.DigestUtil;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	/** Register on the splash of a saved account, then the user name and password steps. */
	private static Activity toEmailStep(String username) throws Exception {
		Activity activity = toLogin("username", "emperor", "password", "secret1");
		assertEquals("Register", text(activity, R.id.my_account_btn));
		// On this splash the my-account button, labelled Register, sends method 1014 and then
		// shows the user name step.
		activity = tap(activity, R.id.my_account_btn);
		assertEquals("1014", lastMethod());
		assertEquals("LoginActivity / LoginRegistrationUserView", screen(activity));
		((EditText) activity.findViewById(R.id.login_registration_username)).setText(username);
		activity = tap(activity, R.id.login_registration_user_next);
		// The password field is a ViewGroup whose first child is the EditText, so the next line
		// fills child 0.
		assertEquals("LoginActivity / LoginRegistrationPassView", screen(activity));
		((EditText) ((ViewGroup) activity.findViewById(R.id.login_registration_password))
				.getChildAt(0)).setText("crown77");
		activity = tap(activity, R.id.login_registration_pass_next);
		assertEquals("LoginActivity / LoginRegistrationEmailView", screen(activity));
		((EditText) activity.findViewById(R.id.login_registration_email)).setText("king@example.org");
		// The activity returned is the one left after the register tap, whatever screen it shows.
		return tap(activity, R.id.login_registration_register);
	}

	@Test
	public void stepsRegisterTheAccountAndEnterTheGame() throws Exception {
		Activity activity = toEmailStep("newking");
		assertEquals("1101", lastMethod());
		assertEquals("MainGameActivity / VillageView", screen(activity));
		// A successful registration sends 1101 and saves the new name under the username
		// preference, in place of emperor.
		assertEquals("newking", PreferenceManager.getDefaultSharedPreferences(activity)
				.getString("username", null));
	}

	@Test
	public void takenNameIsShownOnTheLastStep() throws Exception {
		Activity activity = toEmailStep("emperor");
		assertEquals("1012", lastMethod());
		// For a taken name the request is method 1012, which carries the MD5 digest of the
		// password rather than the typed text, and the email as entered.
		assertEquals(DigestUtil.md5("crown77"), lastParams().get("password").getAsString());
		assertEquals("king@example.org", lastParams().get("email").getAsString());
		assertEquals("LoginActivity / LoginRegistrationEmailView", screen(activity));
		assertEquals("This name is already taken.", ((TextView) dialog(activity, "error_dialog")
				.getDialog().findViewById(R.id.dialog_message)).getText().toString());
	}
}
