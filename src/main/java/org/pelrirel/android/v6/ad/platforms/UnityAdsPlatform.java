/*
 * Adapts Unity Ads to the AbstractAdPlatform contract. The SDK is started on the first
 * requestRewarded, and that first answer comes from the fetch callbacks rather than from canShow.
 * After either fetch callback has fired, requests query UnityAds.canShow directly. All lifecycle
 * hooks and init are empty, and SDK events become notify calls tagged with the UNITY_ADS id.
 */
package org.pelrirel.android.v6.ad.platforms;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import java.util.Map;

import org.pelrirel.android.v6.ad.AbstractAdPlatform;
import org.pelrirel.android.v6.ad.Advertisement;

public class UnityAdsPlatform extends AbstractAdPlatform {

    private static final String UNITY_GAME_ID = "YOUR_UNITY_GAME_ID";

    /**
     * False until a fetch callback fires. It stays true even after a failed fetch, so later
     * requests use canShow instead of starting the SDK again.
     */
    private boolean isInitialised;

    @Override
    public void init(Activity mainActivity) {

    }

    // Unity Ads is initialised lazily on the first rewarded request
    private void fuckinInit(Activity mainActivity) {
        // A single listener bridges every SDK event for the lifetime of the SDK session.
        UnityAds.init(mainActivity, UNITY_GAME_ID, new IUnityAdsListener() {
            @Override
            public void onHide() {
                // Fires on every hide, so a finished video gives the listener both a completed and
                // a dismissed call.
                notifyOnRewardedDismissed(String.valueOf(Advertisement.Providers.UNITY_ADS));
            }

            @Override
            public void onShow() {

            }

            @Override
            public void onVideoStarted() {
                notifyOnRewardedStarted(String.valueOf(Advertisement.Providers.UNITY_ADS));

            }

            @Override
            public void onVideoCompleted(String itemKey, boolean skipped) {
                // A skipped video is not completed; onHide reports it as dismissed, as AdTapsy does.
                if (!skipped) {
                    notifyOnRewardedCompleted(String.valueOf(Advertisement.Providers.UNITY_ADS));
                }
            }

            @Override
            public void onFetchCompleted() {
                // Marks the SDK as started and answers the pending first request.
                isInitialised = true;
                notifyOnRewardedAvailable();
            }

            @Override
            public void onFetchFailed() {
                isInitialised = true;
                notifyOnRewardedNotAvailable();
            }
        });
    }

    @Override
    public void onAdActivityCreate(Activity activity) {

    }

    @Override
    public void onAdActivityCreated(Activity activity) {

    }

    @Override
    public void onAdActivityResume(Activity activity) {

    }

    @Override
    public void onAdActivityPause(Activity activity) {

    }

    @Override
    public void onAdActivityStart(Activity activity) {

    }

    @Override
    public void onAdActivityStop(Activity activity) {

    }

    @Override
    public void onAdActivityDestroy(Activity activity) {

    }

    @Override
    public void requestRewarded(Activity activity, Map<String, String> customParams) {
        // The flag changes only in a callback, so each request made before a fetch callback calls
        // UnityAds.init again.
        if (!isInitialised) {
            fuckinInit(activity);
        } else {
            if (UnityAds.canShow()) {
                notifyOnRewardedAvailable();
            } else {
                notifyOnRewardedNotAvailable();
            }
        }

    }

    @Override
    public void showRewarded(Activity activity) {
        // When no ad can be shown nothing happens, and the listener gets no call.
        if (UnityAds.canShow()) {
            UnityAds.show();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public int bufferTimeMillis() {
        return 2000;
    }
}
