/*
 * Exercises the wheel of fortune reached from the tavern: spinning, respinning, claiming, and the
 * video offer that multiplies a prize. toWheel opens the screen from the tavern's second home
 * item. Each test records the server's request count before acting, and wheelCalls and videoStats
 * slice the request log from that count, splitting requests with method 3806 off as video stats.
 * idle advances time so a spin's result is on screen before the asserts read it.
 */
package org.pelrirel.android.v6.mvc.view.dailyquests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.follow;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastMethod;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.screen;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.text;
import static org.pelrirel.android.v6.mvc.view.tavern.TavernTest.tapView;
import static org.pelrirel.android.v6.mvc.view.tavern.TavernTest.toTavern;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.call;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.idle;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.toast;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.v6.GameLauncher;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.ad.Advertisement;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WheelOfFortuneTest {

	/** The tavern's wheel item, followed to the wheel. */
	private static Activity toWheel() throws Exception {
		Activity tavern = toTavern();
		((ViewGroup) tavern.findViewById(R.id.home_screen_items)).getChildAt(1).performClick();
		Activity wheel = follow(tavern);
		assertEquals("3801", lastMethod());
		assertEquals("DispatcherActivity / WheelOfFortuneView", screen(wheel));
		return wheel;
	}

	/** The wheel's calls sent since the given count of requests, the video stats left out. */
	private static List<String> wheelCalls(int since) throws Exception {
		List<String> calls = new ArrayList<String>();
		List<JsonObject> requests = GameLauncher.server().getRequests();
		// A since larger than the current count makes subList throw; callers pass a count read
		// earlier in the same test, and the log only grows in between.
		for (JsonObject request : requests.subList(since, requests.size())) {
			if (!"3806".equals(request.get("method").getAsString())) {
				calls.add(request.get("method").getAsString());
			}
		}
		return calls;
	}

	/**
	 * The video stats sent since the given count of requests: "event/status" each, sorted, since
	 * each goes out on a request of its own and they may reach the server in any order.
	 */
	private static List<String> videoStats(int since) throws Exception {
		List<String> stats = new ArrayList<String>();
		List<JsonObject> requests = GameLauncher.server().getRequests();
		for (JsonObject request : requests.subList(since, requests.size())) {
			if ("3806".equals(request.get("method").getAsString())) {
				JsonObject params = request.getAsJsonObject("params");
				// Each entry reads as event/status, so event 3 with status 1 gives "3/1"; the sort
				// below compares these as strings.
				stats.add(params.get("event").getAsInt() + "/" + params.get("status").getAsInt());
			}
		}
		Collections.sort(stats);
		return stats;
	}

	@Test
	public void spinClaimsItsPrizeOrSpinsAgain() throws Exception {
		Activity wheel = toWheel();
		ViewGroup prizes = (ViewGroup) wheel.findViewById(R.id.wheel_of_fortune_prizes);
		assertEquals(4, prizes.getChildCount());
		assertEquals("Spins left: 3", text(wheel, R.id.wheel_of_fortune_spins_left));

		// Taken after toWheel so the screen's opening request 3801 stays out of the lists checked
		// below.
		int since = GameLauncher.server().getRequests().size();
		call(tapView(wheel, R.id.wheel_of_fortune_spin));
		idle(1000);
		// After the spin the claim shows 1,500 iron with a respin cost of 10, and the third prize
		// (index 2) is marked selected.
		assertEquals("1,500", text(wheel, R.id.wheel_claim_amount));
		assertEquals(View.VISIBLE, wheel.findViewById(R.id.wheel_claim_amount).getVisibility());
		assertEquals("iron", text(wheel, R.id.wheel_claim_reward_description));
		assertEquals("10", text(wheel, R.id.tv_wheel_respin_cost));
		assertTrue(prizes.getChildAt(2).isSelected());

		call(tapView(wheel, R.id.wheel_button_respin));
		idle(1000);
		// The respin raises the amount to 2,000 and the cost to 20, and leaves the respin button
		// disabled.
		assertEquals("2,000", text(wheel, R.id.wheel_claim_amount));
		assertEquals("20", text(wheel, R.id.tv_wheel_respin_cost));
		assertFalse(wheel.findViewById(R.id.wheel_button_respin).isEnabled());

		call(tapView(wheel, R.id.wheel_button_claim));
		// Requests in the order tapped: spin 3803, respin 3805, claim 3804, with any 3806 stats
		// left out.
		assertEquals("[3803, 3805, 3804]", wheelCalls(since).toString());
		// After the claim the claim amount view is gone from the tree, so findViewById returns
		// null, and spins left drops from 3 to 2.
		assertNull(wheel.findViewById(R.id.wheel_claim_amount));
		assertEquals("Spins left: 2", text(wheel, R.id.wheel_of_fortune_spins_left));
		assertEquals("The prize is yours.", toast());
	}

	@Test
	public void watchedVideoMultipliesThePrizeAndClaimsIt() throws Exception {
		Activity wheel = toWheel();
		int since = GameLauncher.server().getRequests().size();
		call(tapView(wheel, R.id.wheel_of_fortune_spin));
		idle(1000);
		assertEquals(View.VISIBLE, wheel.findViewById(R.id.wheel_claim_fyber_container).getVisibility());
		assertEquals("Watch a video: ×2", text(wheel, R.id.wheel_of_fortune_btn_fyber));

		wheel.findViewById(R.id.wheel_of_fortune_btn_fyber).performClick();
		// Three seconds of idle time let the video flow run; follow then takes the activity that
		// flow started before the requests are checked.
		idle(3000);
		follow(wheel);
		// No 3805 appears because the prize is claimed through the video without a respin.
		assertEquals("[3803, 3804]", wheelCalls(since).toString());
		// Events 2, 3 and 4 each with status 1.
		assertEquals("[2/1, 3/1, 4/1]", videoStats(since).toString());
		assertNull(wheel.findViewById(R.id.wheel_claim_amount));
	}

	@Test
	public void noVideoAvailableHidesTheVideoOffer() throws Exception {
		Activity wheel = toWheel();
		int since = GameLauncher.server().getRequests().size();
		try {
			// The state the wheel leaves after Unity Ads had no video: AdTapsy, which has none either.
			Advertisement.setActiveProvider(Advertisement.Providers.AD_TAPSY);
			call(tapView(wheel, R.id.wheel_of_fortune_spin));
			idle(1000);
			assertEquals(View.GONE, wheel.findViewById(R.id.wheel_claim_fyber_container).getVisibility());
			// A single stat, event 3 with status 2, and the claim button stays enabled so the
			// prize can still be taken without a video.
			assertEquals("[3/2]", videoStats(since).toString());
			assertTrue(wheel.findViewById(R.id.wheel_button_claim).isEnabled());
		} finally {
			Advertisement.setActiveProvider(Advertisement.Providers.UNITY_ADS);
		}
	}
}
