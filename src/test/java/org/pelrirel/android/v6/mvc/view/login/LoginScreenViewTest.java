/*
 * Tests the login form opened from the splash: a valid account reaching the realm choice, refusals
 * of bad field lengths, recovery from a wrong password through the forgot-password screen, and the
 * language dialog. tap and follow return the activity now showing, so each test reassigns activity
 * after every tap. dialog finds a dialog fragment by tag, and lastMethod and lastParams read the
 * latest request the stub server received.
 */
package org.pelrirel.android.v6.mvc.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.close;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.dialog;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.follow;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastMethod;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastParams;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.screen;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.tap;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.text;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.toLogin;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.v6.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenViewTest {

	/** The login form, opened by My account from the splash of a new player. */
	private static Activity toLoginForm() throws Exception {
		Activity activity = tap(toLogin(), R.id.my_account_btn);
		assertEquals("LoginActivity / LoginScreenView", screen(activity));
		return activity;
	}

	private static void type(Activity activity, String username, String password) {
		((EditText) activity.findViewById(R.id.new_login_username)).setText(username);
		passwordField(activity).setText(password);
	}

	private static EditText passwordField(Activity activity) {
		// The password widget is a ViewGroup whose first child holds the text, so the EditText is
		// taken with getChildAt(0).
		return (EditText) ((ViewGroup) activity.findViewById(R.id.new_login_password)).getChildAt(0);
	}

	@Test
	public void accountLogsInAndChoosesARealm() throws Exception {
		Activity activity = toLoginForm();
		type(activity, "emperor", "secret1");
		activity = tap(activity, R.id.new_login_login_btn);
		assertEquals("LoginActivity / ChooseRealmView", screen(activity));
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.choose_realm_new_realms)).getChildCount());
	}

	@Test
	public void badLengthsAreRefusedWithoutACall() throws Exception {
		Activity activity = toLoginForm();
		// Five pairs: an empty username, an empty password, a 3-character username, a 21-character
		// username and a 5-character password; each must raise the ERROR dialog.
		String[][] entries = { { "", "secret1" }, { "emperor", "" }, { "emp", "secret1" },
				{ "emperor_of_all_realms", "secret1" }, { "emperor", "short" } };
		for (String[] entry : entries) {
			type(activity, entry[0], entry[1]);
			activity = tap(activity, R.id.new_login_login_btn);
			DialogFragment tryAgain = dialog(activity, "ERROR");
			// The pair goes into the failure message so a missing dialog names the entry that
			// caused it.
			assertNotNull(entry[0] + "/" + entry[1], tryAgain);
			// After each refusal the latest request must still be 1021, the same value it had
			// before the tap.
			assertEquals("1021", lastMethod());
			// The view with id 112 is clicked before the next pair is typed, so each pass looks
			// for an ERROR dialog raised by its own tap.
			tryAgain.getDialog().findViewById(112).performClick();
		}
	}

	@Test
	public void aClosedTryAgainDialogLeavesTheFormUsable() throws Exception {
		Activity activity = toLoginForm();
		type(activity, "emperor", "short");
		activity = tap(activity, R.id.new_login_login_btn);
		// close dismisses the dialog without pressing its buttons; the form must still send a
		// valid login afterwards.
		close(dialog(activity, "ERROR"));
		type(activity, "emperor", "secret1");
		activity = tap(activity, R.id.new_login_login_btn);
		assertEquals("LoginActivity / ChooseRealmView", screen(activity));
	}

	@Test
	public void wrongPasswordOffersTryAgainAndForgotPassword() throws Exception {
		Activity activity = toLoginForm();
		type(activity, "emperor", "wrong12");
		activity = tap(activity, R.id.new_login_login_btn);
		// Unlike the length refusals, a wrong password of valid length reaches the server as
		// request 101.
		assertEquals("101", lastMethod());
		DialogFragment tryAgain = dialog(activity, "ERROR");
		assertEquals("Wrong username or password:", ((TextView) tryAgain.getDialog()
				.findViewById(R.id.dialog_message)).getText().toString());
		tryAgain.getDialog().findViewById(112).performClick();
		// The click on view 112 clears the password and keeps the username, so the next tap
		// submits an empty password and brings up the ERROR dialog again.
		assertEquals("", passwordField(activity).getText().toString());
		assertEquals("emperor", text(activity, R.id.new_login_username));

		activity = tap(activity, R.id.new_login_login_btn);
		tryAgain = dialog(activity, "ERROR");
		// On that dialog the view with id 111 leads, through follow, to the forgot-password
		// screen.
		tryAgain.getDialog().findViewById(111).performClick();
		activity = follow(activity);
		assertEquals("LoginActivity / LoginForgotPasswordView", screen(activity));

		activity = tap(activity, R.id.login_forgot_password_send);
		// Sending with the e-mail field empty is refused: the latest request is still 101 and an
		// "error dialog" asks for a valid address.
		assertEquals("101", lastMethod());
		DialogFragment refused = dialog(activity, "error dialog");
		assertEquals("Please enter a valid e-mail address.", ((TextView) refused.getDialog()
				.findViewById(R.id.dialog_message)).getText().toString());
		close(refused);

		((EditText) activity.findViewById(R.id.login_forgot_password_email)).setText("emperor@example.org");
		activity = tap(activity, R.id.login_forgot_password_send);
		// With an address typed, request 1033 goes out carrying it as the email parameter.
		assertEquals("1033", lastMethod());
		assertEquals("emperor@example.org", lastParams().get("email").getAsString());
		assertEquals("Your password has been sent to your e-mail address.", ((TextView) dialog(
				activity, "notice_dialog").getDialog().findViewById(R.id.dialog_message)).getText()
				.toString());
	}

	@Test
	public void languageDialogReopensTheFormInTheChosenLanguage() throws Exception {
		Activity activity = tap(toLoginForm(), R.id.lang_btn_login_screen);
		assertEquals("1013", lastMethod());
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_language_list);
		assertEquals(3, list.getAdapter().getCount());
		// Picks position 1 of the three languages; request 1014 then carries "de", and follow
		// returns the form relabelled in German.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		activity = follow(activity);
		assertEquals("1014", lastMethod());
		assertEquals("de", lastParams().get("languageCode").getAsString());
		assertEquals("LoginActivity / LoginScreenView", screen(activity));
		assertEquals("Anmelden", text(activity, R.id.new_login_login_btn));
	}
}
