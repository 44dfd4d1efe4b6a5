/*
 * Checks which activity a view opens in. A view class named by the "view_class" extra is shown in
 * LoginActivity's main container. A result naming ChooseRealmView replaces that fragment in place.
 * A result naming PremiumBuyDiamondsView instead queues a DispatcherActivity intent carrying that
 * view's canonical name, and that activity then shows it.
 */
package org.pelrirel.android.v6.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import java.io.Serializable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.v6.GameLauncher;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.controller.ViewAndModel;
import org.pelrirel.android.v6.mvc.view.chooserealm.ChooseRealmView;
import org.pelrirel.android.v6.mvc.view.login.LoginScreenView;
import org.pelrirel.android.v6.mvc.view.premium.PremiumBuyDiamondsView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DispatcherActivityTest {

	@Before
	public void setUp() {
		// Binds the music and billing services and clears any pending calls, as in a new process,
		// before an activity starts.
		GameLauncher.prepareHost();
	}

	private static Object shownView(FragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
	}

	@Test
	public void viewOpensInTheActivityThatHostsIt() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
				.putExtra("view_class", LoginScreenView.class.getCanonicalName());
		LoginActivity login = (LoginActivity) GameLauncher.start(intent);
		assertTrue(shownView(login) instanceof LoginScreenView);

		// A ViewAndModel with a null model; the expected result is a swap of the fragment inside
		// the same LoginActivity, with no new activity started.
		login.onResult(new ViewAndModel<Serializable>(ChooseRealmView.class, null));
		assertTrue(shownView(login) instanceof ChooseRealmView);

		login.onResult(new ViewAndModel<Serializable>(PremiumBuyDiamondsView.class, null));
		// The premium view leaves an intent queued rather than shown, so the test takes it from
		// the application and starts it itself.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DispatcherActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(PremiumBuyDiamondsView.class.getCanonicalName(), next.getStringExtra("view_class"));
		assertTrue(shownView((FragmentActivity) GameLauncher.start(next)) instanceof PremiumBuyDiamondsView);
	}
}
