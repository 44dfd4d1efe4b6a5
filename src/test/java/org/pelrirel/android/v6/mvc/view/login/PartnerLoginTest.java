/*
 * Covers login through partner accounts. signInToFacebook swaps a stub service into
 * AuthenticationMultiton's static services map by reflection; the stub answers a login request at
 * once with user data for a fixed profile. That map, the user's login type and the server's 1015
 * reply are shared across tests, so signOut runs after each test to remove the stub, clear the
 * login type and reset the reply. The tests check refusals, a direct login, a registration path
 * and the add-friend widget in the village.
 */
package org.pelrirel.android.v6.mvc.view.login;

import static org.junit.Assert.assertEquals;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.close;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.dialog;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastMethod;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastParams;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.screen;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.tap;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.toLogin;
import static org.pelrirel.android.v6.mvc.view.tavern.TavernTest.tapView;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.call;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.idle;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.toVillage;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.facebook.model.GraphUser;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.v6.GameLauncher;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.authentication.AuthenticationMultiton;
import org.pelrirel.android.v6.authentication.AuthenticationService;
import org.pelrirel.android.v6.authentication.UserSingleton;
import org.pelrirel.android.v6.authentication.facebook.AuthenticationServiceFacebookImpl;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.view.AbstractView;
import org.pelrirel.android.v6.util.SharedPreferencesUtil;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PartnerLoginTest {

	/** Facebook reports this user signed in, as its SDK would after its login screen. */
	private static void signInToFacebook() throws Exception {
		final Map<String, Object> profile = new HashMap<String, Object>();
		profile.put("email", "fb.king@example.org");
		// getProperty returns "en_GB" for any name, and asMap exposes only the email entry.
		final GraphUser user = new GraphUser() {
			public String getId() { return "100042"; }
			public String getUsername() { return "fbking"; }
			public String getName() { return "FB King"; }
			public String getFirstName() { return "FB"; }
			public String getLastName() { return "King"; }
			public String getLink() { return null; }
			public Object getProperty(String name) { return "en_GB"; }
			public Map<String, Object> asMap() { return profile; }
		};
		services().put(UserSingleton.LoginType.FACEBOOK, new AuthenticationServiceFacebookImpl() {
			@Override
			public void requestLogin(AbstractView<? extends Serializable, ? extends IOController> view,
					Bundle params, LoginRequestCallback callback) {
				// The callback fires inside requestLogin itself, so the login completes in the
				// same call with token "fb-token" and no login screen is shown.
				callback.onSuccess(createUserData(user, "fb-token"));
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static Map<UserSingleton.LoginType, AuthenticationService> services() throws Exception {
		// The returned service is discarded; only the call matters before the static field is
		// read.
		AuthenticationMultiton.getService(1);
		Field services = AuthenticationMultiton.class.getDeclaredField("services");
		services.setAccessible(true);
		// get(null) reads the field as static; the raw result is cast to the typed map, hence the
		// unchecked warning suppressed above.
		return (Map<UserSingleton.LoginType, AuthenticationService>) services.get(null);
	}

	@After
	public void signOut() throws Exception {
		services().remove(UserSingleton.LoginType.FACEBOOK);
		UserSingleton.getInstance().setLoginType(null);
		GameLauncher.server().setReply("1015", null);
	}

	@Test
	public void signedOutPartnersAreRefusedAndTheScreenFreed() throws Exception {
		// With social login key 1 saved, the start button takes the partner route and is refused
		// with the build message.
		SharedPreferencesUtil.saveSocialLogin(1);
		Activity activity = tap(toLogin(), R.id.start_game_btn);
		DialogFragment refused = dialog(activity, "error_dialog");
		assertEquals("Facebook login is not available in this build", ((TextView) refused
				.getDialog().findViewById(R.id.dialog_message)).getText().toString());
		close(refused);

		// The VK button is refused with the general social-login failure message.
		activity = tap(activity, R.id.splash_login_vk);
		refused = dialog(activity, "error_dialog");
		assertEquals("Logging in with your social account failed. Please try again.",
				((TextView) refused.getDialog().findViewById(R.id.dialog_message)).getText()
						.toString());
		close(refused);

		SharedPreferencesUtil.saveSocialLogin(4);
		// Key 4 plus the VKONTAKTE login type make the partner button fail the same way, and the
		// latest request stays 1021.
		UserSingleton.getInstance().setLoginType(UserSingleton.LoginType.VKONTAKTE);
		activity = tap(activity, R.id.btn_partner_login);
		assertEquals("Logging in with your social account failed. Please try again.",
				((TextView) dialog(activity, "error_dialog").getDialog()
						.findViewById(R.id.dialog_message)).getText().toString());
		assertEquals("1021", lastMethod());
	}

	@Test
	public void signedInFacebookUserLogsIn() throws Exception {
		signInToFacebook();
		Activity activity = tap(toLogin(), R.id.splash_login_fb);
		assertEquals("LoginActivity / ChooseRealmView", screen(activity));
		// A successful login records FACEBOOK as the login type and saves social login key 1.
		assertEquals(UserSingleton.LoginType.FACEBOOK, UserSingleton.getInstance().getLoginType());
		assertEquals(1, SharedPreferencesUtil.getSocialLoginKey());
	}

	@Test
	public void unknownFacebookUserRegisters() throws Exception {
		signInToFacebook();
		// A 1015 reply with success false sends the user to registration; the request carries
		// partnerId 1 and the stub's id 100042 as playerId.
		GameLauncher.server().setReply("1015", "{\"success\":false,\"justRegistered\":false}");
		Activity activity = tap(toLogin(), R.id.splash_login_fb);
		assertEquals("1015", lastMethod());
		assertEquals(1, lastParams().get("partnerId").getAsInt());
		assertEquals("100042", lastParams().getAsJsonObject("userData").get("playerId").getAsString());
		assertEquals("LoginActivity / LoginRegistrationFacebookView", screen(activity));
		activity = tap(activity, R.id.login_registration_facebook_register);
		// Registering sends 1101 and lands in the village.
		assertEquals("1101", lastMethod());
		assertEquals("MainGameActivity / VillageView", screen(activity));
	}

	@Test
	public void vkPlayersAddFriendsThroughTheirSignedOutServiceAndTheVillageIsFreed() throws Exception {
		// With no login type set the widget is hidden; after VKONTAKTE is set, a fresh village
		// shows it.
		assertEquals(View.GONE, toVillage().findViewById(R.id.widget_add_friend).getVisibility());
		UserSingleton.getInstance().setLoginType(UserSingleton.LoginType.VKONTAKTE);
		Activity village = toVillage();
		View addFriend = village.findViewById(R.id.widget_add_friend);
		assertEquals(View.VISIBLE, addFriend.getVisibility());
		addFriend.performClick();
		// After the add-friend click and 200 ms of idle time, the village still answers taps: the
		// tavern widget yields 1131.
		idle(200);
		assertEquals("1131", call(tapView(village, R.id.village_widget_tavern)));
	}
}
