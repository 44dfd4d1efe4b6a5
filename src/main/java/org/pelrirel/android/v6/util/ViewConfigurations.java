/*
 * Maps a view's class name, given as a string, to the activity class that hosts it and to the
 * height a login fragment's root layout should take. Both lookups compare that string with
 * getCanonicalName of known view classes, so only the dotted canonical form matches; a simple
 * name, a binary name with '$', or null matches none of them.
 */
package org.pelrirel.android.v6.util;

import android.view.ViewGroup;

import org.pelrirel.android.v6.activity.DispatcherActivity;
import org.pelrirel.android.v6.activity.LoginActivity;
import org.pelrirel.android.v6.activity.MainGameActivity;
import org.pelrirel.android.v6.mvc.view.chooserealm.ChooseRealmView;
import org.pelrirel.android.v6.mvc.view.login.EndRealmView;
import org.pelrirel.android.v6.mvc.view.login.LoginForgotPasswordView;
import org.pelrirel.android.v6.mvc.view.login.LoginScreenView;
import org.pelrirel.android.v6.mvc.view.login.SplashLoginView;
import org.pelrirel.android.v6.mvc.view.login.register.LoginRegistrationEmailView;
import org.pelrirel.android.v6.mvc.view.login.register.LoginRegistrationFacebookView;
import org.pelrirel.android.v6.mvc.view.login.register.LoginRegistrationPassView;
import org.pelrirel.android.v6.mvc.view.login.register.LoginRegistrationUserView;
import org.pelrirel.android.v6.mvc.view.login.vacationMode.VacationModeView;
import org.pelrirel.android.v6.mvc.view.map.GlobalMapView;
import org.pelrirel.android.v6.mvc.view.village.VillageView;

/**
 * Which activity hosts each view: the login views are hosted by LoginActivity, the village and the
 * map by MainGameActivity, every other view by a DispatcherActivity of its own.
 */
public final class ViewConfigurations {

	/**
	 * Listing a view here routes it to LoginActivity; this list is checked before MAIN_GAME_VIEWS,
	 * so a class in both would go to LoginActivity.
	 */
	private static final Class<?>[] LOGIN_VIEWS = { SplashLoginView.class, LoginScreenView.class,
			ChooseRealmView.class, LoginForgotPasswordView.class, LoginRegistrationUserView.class,
			LoginRegistrationPassView.class, LoginRegistrationEmailView.class,
			LoginRegistrationFacebookView.class, VacationModeView.class, EndRealmView.class };

	private static final Class<?>[] MAIN_GAME_VIEWS = { VillageView.class, GlobalMapView.class };

	private ViewConfigurations() {
	}

	public static Class<? extends DispatcherActivity> getActivityClassFor(String viewClassName) {
		if (isOneOf(viewClassName, LOGIN_VIEWS)) {
			return LoginActivity.class;
		} else if (isOneOf(viewClassName, MAIN_GAME_VIEWS)) {
			return MainGameActivity.class;
		}
		// Reached for every name in neither list, so a new view needs no entry to get a host.
		return DispatcherActivity.class;
	}

	/**
	 * On tablets the splash login view fills the login container; the other login views take the
	 * height they need.
	 */
	public static int getLoginFragmentRootLayoutHeightFor(String viewClassName) {
		// A null or unknown name compares unequal here and therefore gets WRAP_CONTENT.
		return SplashLoginView.class.getCanonicalName().equals(viewClassName)
				? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	private static boolean isOneOf(String viewClassName, Class<?>[] views) {
		for (Class<?> view : views) {
			// True on the first exact, case-sensitive match; equals with a null argument returns
			// false, so null never matches.
			if (view.getCanonicalName().equals(viewClassName)) {
				return true;
			}
		}
		return false;
	}
}
