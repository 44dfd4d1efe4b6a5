/*
 * Shows one Register button. A click reads the Facebook profile from the view's params and sends
 * it to the registration service as a Facebook partner sign-up, and the service callback hands the
 * reply to onRegistered. On success it stores Facebook as the social login, drops the stored guest
 * user name and asks the controller for the capital, flagged as just registered. On failure it
 * makes the screen usable again and shows the reply's messages.
 */
package org.pelrirel.android.v6.mvc.view.login.register;

import android.os.Bundle;
import android.view.View;

import java.io.Serializable;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.authentication.data.UserData;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.controller.login.LoginController;
import org.pelrirel.android.v6.mvc.entity.login.register.LoginRegistrationUserEntity;
import org.pelrirel.android.v6.mvc.entity.login.register.RegisterNewPlayerEntity;
import org.pelrirel.android.v6.mvc.service.AbstractAsyncServiceCallback;
import org.pelrirel.android.v6.mvc.service.AsyncServiceFactory;
import org.pelrirel.android.v6.mvc.service.login.LoginAsyncService;
import org.pelrirel.android.v6.mvc.service.login.register.LoginRegistrationUserAsyncSevrvice;
import org.pelrirel.android.v6.mvc.view.AbstractView;
import org.pelrirel.android.v6.mvc.view.login.SplashLoginView;
import org.pelrirel.android.v6.mvc.view.village.VillageView;
import org.pelrirel.android.v6.util.SharedPreferencesUtil;

/**
 * Offered when a Facebook login finds no account: Register makes one from the Facebook profile in
 * "io_facebook_registration_user_data" (1023), keeps Facebook as the login and opens the capital.
 */
public class LoginRegistrationFacebookView extends
		AbstractView<LoginRegistrationUserEntity, LoginController> {

	@Override
	protected boolean isSwipable() {
		return false;
	}

	@Override
	protected boolean childViewOnly() {
		return true;
	}

	@Override
	protected String getTitle() {
		return getRealString(R.string.registration_title);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.view_login_registration_facebook;
	}

	@Override
	protected void initUI(View view) {
		view.findViewById(R.id.login_registration_facebook_register).setOnClickListener(
				new AbstractOnClickListener() {
					@Override
					protected void onClickInternal(View v) {
						// The cast expects a UserData under this key; if the key is absent,
						// getSerializable gives null and that null is passed on to the service.
						register((UserData) params
								.getSerializable("io_facebook_registration_user_data"));
					}
				});
	}

	private void register(UserData userData) {
		// The activity is cast to IOControllerCallback, so this view only works inside an activity
		// that implements it; the callback turns the service's reply into a
		// RegisterNewPlayerEntity.
		LoginRegistrationUserAsyncSevrvice service = AsyncServiceFactory.createAsyncService(
				LoginRegistrationUserAsyncSevrvice.class, new AbstractAsyncServiceCallback(
						(IOController.IOControllerCallback) getActivity()) {
					@Override
					public <E extends Serializable> void onServiceResult(E result) {
						onRegistered((RegisterNewPlayerEntity) result);
					}
				});
		// The partner constant tells the service where the profile comes from; the same constant
		// is saved as the social login on success.
		service.partnerGuestTutorialComplete(LoginAsyncService.PARTNER_FACEBOOK, userData);
	}

	private void onRegistered(RegisterNewPlayerEntity entity) {
		// A null reply and a reply without success are both failures; only a non-null reply has
		// messages to show.
		if (entity != null && entity.getSuccess()) {
			// Both preference writes come before loadCapital, so they are in place whatever the
			// controller does next.
			SharedPreferencesUtil.saveSocialLogin(LoginAsyncService.PARTNER_FACEBOOK);
			SharedPreferencesUtil.removePreference(SplashLoginView.GEUST_USERNAME_KEY);
			Bundle justRegistered = new Bundle();
			justRegistered.putBoolean(VillageView.PARAM_JUST_REGISTERED, true);
			controller.loadCapital(justRegistered);
		} else {
			// The screen is re-enabled in every failure branch, including a null reply, so
			// Register can be pressed again.
			enableRoot();
			if (entity != null) {
				showMessagesAndErros(entity);
			}
		}
	}

	@Override
	protected void updateUI() {
	}
}
