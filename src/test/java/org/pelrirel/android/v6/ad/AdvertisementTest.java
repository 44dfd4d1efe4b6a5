package org.pelrirel.android.v6.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.idle;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.toVillage;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.village;

import android.app.Activity;
import android.app.Instrumentation;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs a rewarded video through Advertisement from the village. The steps are a request, a pause
 * and resume of the activity in between, a wait of the buffer time, and then the show. A listener
 * records each callback in order, and the test expects platform "4" to pass through available,
 * started, completed and a dismissal after completion.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementTest {

	@Test
	public void villageHostsTheActivePlatformsRewardedVideo() throws Exception {
		Activity village = toVillage();
		final List<String> outcomes = new ArrayList<String>();
		Advertisement.setListener(new AdRequestListener.AbstractAdRequestListener() {
			@Override
			public void onRewardedAvailable() {
				super.onRewardedAvailable();
				outcomes.add("available");
			}

			@Override
			public void onRewardedNotAvailable() {
				outcomes.add("not available");
			}

			@Override
			public void onRewardedStarted(String provider) {
				super.onRewardedStarted(provider);
				outcomes.add("started " + provider);
			}

			@Override
			public void onRewardedCompleted(String provider) {
				super.onRewardedCompleted(provider);
				outcomes.add("completed " + provider);
			}

			@Override
			public void onRewardedDismissed(String provider) {
				// isVideoCompleted comes from the base listener; the expected "watched 4" shows it
				// is true once the completion callback, which calls super, has run.
				outcomes.add((isVideoCompleted() ? "watched " : "dismissed ") + provider);
			}
		});
		try {
			Advertisement.requestRewarded(village, null);
			idle(100);
			// The village forwards its pause and resume to every platform meanwhile.
			Instrumentation instrumentation = new Instrumentation();
			instrumentation.callActivityOnPause(village);
			assertFalse(village(village).isResumed());
			instrumentation.callActivityOnResume(village);
			idle(100);
			assertTrue(village(village).isResumed());
			// Advances by Advertisement's own buffer time before showRewarded is called.
			idle(Advertisement.bufferTimeMillis());
			Advertisement.showRewarded(village);
			idle(100);
			assertEquals("[available, started 4, completed 4, watched 4]", outcomes.toString());
		} finally {
			// Clears the static listener so later tests do not record into this list.
			Advertisement.setListener(null);
		}
	}
}
