/*
 * Adapts the AdTapsy SDK to the AbstractAdPlatform contract. init starts the session and registers
 * two SDK delegates, and those delegates turn ad events into the base class's notify calls, tagged
 * with the AD_TAPSY id. Every lifecycle hook except onAdActivityCreated forwards to the matching
 * static AdTapsy method. A rewarded request is answered at once from the SDK's readiness flag.
 * showRewarded only starts playback, and its outcome arrives later through the delegates.
 */
package org.pelrirel.android.v6.ad.platforms;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.adtapsy.sdk.AdTapsy;
import com.adtapsy.sdk.AdTapsyDelegate;
import com.adtapsy.sdk.AdTapsyRewardedDelegate;

import java.util.Map;

import org.pelrirel.android.v6.ad.AbstractAdPlatform;
import org.pelrirel.android.v6.ad.Advertisement;
import org.pelrirel.android.v6.util.Tags;

public class AdTapsyPlatform extends AbstractAdPlatform {

    private static final String ADTAPSY_APP_ID = "YOUR_ADTAPSY_APP_ID";

    @Override
    public void init(Activity mainActivity) {
        // The delegates are registered only here, so without init no started, completed, error or
        // dismissed event reaches the listener.
        AdTapsy.startSession(mainActivity, ADTAPSY_APP_ID);
        setAdTapsyDelegates();
    }

    @Override
    public void onAdActivityCreate(Activity activity) {
        AdTapsy.onCreate(activity);
    }

    @Override
    public void onAdActivityCreated(Activity activity) {
    }

    @Override
    public void onAdActivityResume(Activity activity) {
        AdTapsy.onResume(activity);
    }

    @Override
    public void onAdActivityPause(Activity activity) {
        AdTapsy.onPause(activity);
    }

    @Override
    public void onAdActivityStart(Activity activity) {
        AdTapsy.onStart(activity);
    }

    @Override
    public void onAdActivityStop(Activity activity) {
        AdTapsy.onStop(activity);
    }

    @Override
    public void onAdActivityDestroy(Activity activity) {
        AdTapsy.onDestroy(activity);
    }

    @Override
    public void requestRewarded(Activity activity, Map<String, String> customParams) {
        // Answers synchronously and does not ask the SDK to fetch anything. The customParams map
        // is ignored.
        if (AdTapsy.isRewardedVideoReadyToShow()) {
            Log.d(Tags.getTag(this), "Ad is ready to be shown.");
            notifyOnRewardedAvailable();
        } else {
            Log.d(Tags.getTag(this),"Ad is NOT ready to be shown !");
            notifyOnRewardedNotAvailable();
        }

    }

    @Override
    public void showRewarded(Activity activity) {
        AdTapsy.showRewardedVideo(activity);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false leaves the activity result to the caller.
        return false;
    }

    @Override
    public int bufferTimeMillis() {
        return 2000;
    }

    /**
     * The rewarded delegate reports only an earned reward. The general delegate reports shown,
     * failed-to-show and skipped ads, while clicks and caching are ignored. The zoneId parameter
     * is never used.
     */
    private void setAdTapsyDelegates() {
        AdTapsy.setRewardedDelegate(new AdTapsyRewardedDelegate() {

            @Override
            public void onRewardEarned(int zoneId) {
                notifyOnRewardedCompleted(String.valueOf(Advertisement.Providers.AD_TAPSY));
            }
        });
        AdTapsy.setDelegate(new AdTapsyDelegate() {

            @Override
            public void onAdShown(int zoneId) {
                notifyOnRewardedStarted(String.valueOf(Advertisement.Providers.AD_TAPSY));
            }

            @Override
            public void onAdFailToShow(int zoneId) {
                // The error message passed along is an empty string.
                notifyOnRewardedPlayError(String.valueOf(Advertisement.Providers.AD_TAPSY), "");
            }

            @Override
            public void onAdClicked(int zoneId) {
            }

            @Override
            public void onAdCached(int zoneId) {
            }

            @Override
            public void onAdSkipped(int zoneId) {
                // A skip is reported as dismissed, and onRewardEarned does not fire for it, so the
                // listener gets no completed call.
                notifyOnRewardedDismissed(String.valueOf(Advertisement.Providers.AD_TAPSY));
            }
        });
    }

}
