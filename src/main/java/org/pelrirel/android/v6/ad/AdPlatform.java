package org.pelrirel.android.v6.ad;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

/**
 * One ad SDK behind Advertisement. The outcome of a request or a show is not returned; it arrives
 * through the listener given to setListener.
 */
public interface AdPlatform {

	void init(Activity mainActivity);

	void onAdActivityCreate(Activity activity);

	void onAdActivityCreated(Activity activity);

	void onAdActivityResume(Activity activity);

	void onAdActivityPause(Activity activity);

	void onAdActivityStart(Activity activity);

	void onAdActivityStop(Activity activity);

	void onAdActivityDestroy(Activity activity);

	void requestRewarded(Activity activity, Map<String, String> customParams);

	void showRewarded(Activity activity);

	/**
	 * Returns true when the result belonged to this platform.
	 */
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	void setListener(AdRequestListener listener);

	/**
	 * How long the caller waits between the request and the show.
	 */
	int bufferTimeMillis();
}
