/*
 * A static facade that keeps one AdPlatform per provider id, fills that map once in its static
 * block and forwards calls to it. Lifecycle calls, init and setListener go to every platform in
 * the map, whichever provider is active. Requesting, showing, activity results and buffer time go
 * only to the platform stored under providerId. Results of a request or a show reach the caller
 * only through the AdRequestListener, never through return values.
 */
package org.pelrirel.android.v6.ad;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.pelrirel.android.v6.ad.platforms.AdTapsyPlatform;
import org.pelrirel.android.v6.ad.platforms.UnityAdsPlatform;

public class Advertisement {
    public static final int STATUS_SUCCESS = 1;

    public static final int STATUS_NO_VIDEO_TIMEOUT_OR_ABORTED = 2;

    public static final int STATUS_ERROR = 3;

    public static final int VILLAGE_PLAY_BUTTON_ANIMATION_INTERVAL = 7000;

    public static final int EVENT_SCREEN_LOADED = 1;

    public static final int EVENT_PLAY_PRESSED = 2;

    public static final int EVENT_RESPONSE_FROM_FYBER = 3;

    public static final int EVENT_VIDEO_END = 4;

    public static final int EVENT_SCREEN_RELOAD = 5;

    /**
     * Provider ids are the keys of supportedAdPlatforms and, as strings, the provider tag that
     * each platform passes to its notify calls. For example, AD_TAPSY is sent as "3".
     */
    public static class Providers {
        private Providers() {
        }

        public static final int FYBER = 1;
        public static final int AD_TO_APP = 2;
        public static final int AD_TAPSY = 3;
        public static final int UNITY_ADS = 4;
    }

    public static class ScreenIds {
        private ScreenIds() {
        }

        public static final int WHEEL_OF_FORTUNE = 1;
    }

    public static final String TAG = "Advertisement";

    // this is the active provider which loads the currently active platform
    private static int providerId = Providers.UNITY_ADS;

    /**
     * Holds entries only for UNITY_ADS and AD_TAPSY, so FYBER and AD_TO_APP have ids but no
     * platform.
     */
    private static Map<Integer, AdPlatform> supportedAdPlatforms = new HashMap<Integer, AdPlatform>();

    static {
        // HashMap does not define an iteration order, so the broadcasting loops below may reach
        // the two platforms in either order.
        supportedAdPlatforms.put(Providers.UNITY_ADS, new UnityAdsPlatform());
        supportedAdPlatforms.put(Providers.AD_TAPSY, new AdTapsyPlatform());
    }

    /**
     * Gives every platform the main activity. UnityAdsPlatform ignores this and sets itself up on
     * its first rewarded request.
     */
    public static void init(Activity mainActivity) {
        for (Map.Entry<Integer, AdPlatform> platform : supportedAdPlatforms.entrySet()) {
            platform.getValue().init(mainActivity);
        }
    }

    /**
     * Each lifecycle hook reaches every registered platform, so a platform that is not active
     * still gets the activity's lifecycle events.
     */
    public static void onAdActivityCreate(Activity activity) {
        for (Map.Entry<Integer, AdPlatform> platform : supportedAdPlatforms.entrySet()) {
            platform.getValue().onAdActivityCreate(activity);
        }
    }

    public static void onAdActivityCreated(Activity activity) {
        for (Map.Entry<Integer, AdPlatform> platform : supportedAdPlatforms.entrySet()) {
            platform.getValue().onAdActivityCreated(activity);
        }
    }

    public static void onAdActivityResume(Activity activity) {
        for (Map.Entry<Integer, AdPlatform> platform : supportedAdPlatforms.entrySet()) {
            platform.getValue().onAdActivityResume(activity);
        }
    }

    public static void onAdActivityPause(Activity activity) {
        for (Map.Entry<Integer, AdPlatform> platform : supportedAdPlatforms.entrySet()) {
            platform.getValue().onAdActivityPause(activity);
        }
    }

    public static void onAdActivityStart(Activity activity) {
        for (Map.Entry<Integer, AdPlatform> platform : supportedAdPlatforms.entrySet()) {
            platform.getValue().onAdActivityStart(activity);
        }
    }

    public static void onAdActivityStop(Activity activity) {
        for (Map.Entry<Integer, AdPlatform> platform : supportedAdPlatforms.entrySet()) {
            platform.getValue().onAdActivityStop(activity);
        }
    }

    public static void onAdActivityDestroy(Activity activity) {
        for (Map.Entry<Integer, AdPlatform> platform : supportedAdPlatforms.entrySet()) {
            platform.getValue().onAdActivityDestroy(activity);
        }
    }

    /**
     * Calls only the active platform. Whether a video is available is reported later through the
     * listener, as available or not available.
     */
    public static void requestRewarded(Activity activity, Map<String, String> customParams) {
        supportedAdPlatforms.get(providerId).requestRewarded(activity, customParams);
    }

    public static void showRewarded(Activity activity) {
        supportedAdPlatforms.get(providerId).showRewarded(activity);
    }

    /**
     * Both platforms shown here return false, so the caller has to handle the result itself.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return supportedAdPlatforms.get(providerId).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Setting the listener on every platform means callbacks still arrive after setActiveProvider
     * switches platforms.
     */
    public static void setListener(AdRequestListener listener) {
        for (Map.Entry<Integer, AdPlatform> platform : supportedAdPlatforms.entrySet()) {
            platform.getValue().setListener(listener);
        }
    }

    /**
     * Both platforms shown return 2000 ms.
     */
    public static int bufferTimeMillis() {
        return supportedAdPlatforms.get(providerId).bufferTimeMillis();
    }

    public static int getProviderId() {
        return providerId;
    }

    /**
     * Takes any int. With an id that has no map entry, such as FYBER, get returns null and
     * requestRewarded, showRewarded, onActivityResult and bufferTimeMillis throw
     * NullPointerException.
     */
    public static void setActiveProvider(int provId) {
        providerId = provId;
    }
}
