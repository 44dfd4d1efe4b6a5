// Stand-in for the Unity Ads 1.x class of this name: only the members this project calls. No ad
// is fetched or played: init reports a completed fetch, and show() reports a video watched to
// the end, each posted to the main looper.
package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {

	private static final String ITEM_KEY = "rewarded";

	private static IUnityAdsListener listener;
	private static boolean fetched;

	private UnityAds() {
	}

	public static void init(Activity activity, String gameId, IUnityAdsListener adsListener) {
		listener = adsListener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				fetched = true;
				if (listener != null) {
					listener.onFetchCompleted();
				}
			}
		});
	}

	public static boolean canShow() {
		return fetched;
	}

	public static boolean show() {
		if (!fetched) {
			return false;
		}
		final IUnityAdsListener target = listener;
		if (target != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					target.onShow();
					target.onVideoStarted();
					target.onVideoCompleted(ITEM_KEY, false);
					target.onHide();
				}
			});
		}
		return true;
	}
}
