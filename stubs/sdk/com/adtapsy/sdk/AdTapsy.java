// Stand-in for the AdTapsy class of this name: only the members this project calls. No ad is
// loaded or played: startSession makes a rewarded video ready, and showing it reports the ad
// shown, the reward earned and the ad closed (onAdSkipped, the delegate's only closing call),
// posted to the main looper. The lifecycle calls do nothing.
package com.adtapsy.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdTapsy {

	private static final int REWARDED_ZONE_ID = 1;

	private static boolean rewardedVideoReady;
	private static AdTapsyDelegate delegate;
	private static AdTapsyRewardedDelegate rewardedDelegate;

	private AdTapsy() {
	}

	public static void startSession(Activity activity, String appId) {
		rewardedVideoReady = true;
	}

	public static void onCreate(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	public static void setDelegate(AdTapsyDelegate adTapsyDelegate) {
		delegate = adTapsyDelegate;
	}

	public static void setRewardedDelegate(AdTapsyRewardedDelegate adTapsyRewardedDelegate) {
		rewardedDelegate = adTapsyRewardedDelegate;
	}

	public static boolean isRewardedVideoReadyToShow() {
		return rewardedVideoReady;
	}

	public static void showRewardedVideo(Activity activity) {
		final boolean ready = rewardedVideoReady;
		final AdTapsyDelegate target = delegate;
		final AdTapsyRewardedDelegate rewardedTarget = rewardedDelegate;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!ready) {
					if (target != null) {
						target.onAdFailToShow(REWARDED_ZONE_ID);
					}
					return;
				}
				if (target != null) {
					target.onAdShown(REWARDED_ZONE_ID);
				}
				if (rewardedTarget != null) {
					rewardedTarget.onRewardEarned(REWARDED_ZONE_ID);
				}
				if (target != null) {
					target.onAdSkipped(REWARDED_ZONE_ID);
				}
			}
		});
	}
}
