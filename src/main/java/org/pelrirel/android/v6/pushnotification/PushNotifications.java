/*
 * Registers the device with Google Cloud Messaging and reports the registration ID to the app's
 * backend. setupPushNotifications first checks Play services, then reads a cached ID from the
 * calling activity's preferences. If none is cached, or it was saved under another versionCode,
 * registerInBackground gets a new one on an AsyncTask, posts it, and stores it with the current
 * versionCode; a cached ID is posted again on each setup. The single instance keeps the last
 * context passed to getInstance, and every post goes through one static AsyncHttpClient that uses
 * the app's cookie store.
 */
package org.pelrirel.android.v6.pushnotification;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.io.IOException;

import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.gson.GsonFactory;
import org.pelrirel.android.v6.util.DeviceUtil;

public class PushNotifications {
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion_id";
	private static final String LOG_TAG = "AsyncServiceInvocationHandler";
	private static final String PARAM_REQUEST = "request";
	private static final String PARAM_PARAMS = "params";
	private static final String PARAM_METHOD = "method";
	/**
	 * Written false only when Play services fail with an unrecoverable error. isPushEnabled reads
	 * it with true as the default, so an unset value counts as enabled.
	 */
	public static final String PUSH_ENABLED_STATE = "is_push_Notification_enabled";
	public static final String SEND_PUSH_IDS = "send register and device";
	private GoogleCloudMessaging gcm;  
	private String regId; 
	/**
	 * Shared by every request from this class; the static block attaches the app's
	 * PersistentCookieStore before any post.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	static {
		PersistentCookieStore cookieStore = PelriRelV6App.getCookieStore(); 
		client.setCookieStore(cookieStore);
	}
	private Context context;
	private PushNotifications(Context context) {
		this.context = context;
	}
	private static PushNotifications pushNotifications;
	/**
	 * The latest context is kept, so a finished activity is not held. Several methods cast it to
	 * Activity, so the callers must pass an Activity.
	 */
	public static PushNotifications getInstance(Context context) {
		if (pushNotifications == null) {
			pushNotifications = new PushNotifications(context);
		}
		pushNotifications.context = context;
		return pushNotifications;
	}
	public void setupPushNotifications() {
		if(checkPlayServices()){
            // An empty string means there is no usable cached ID: either none was stored, or it
            // was stored under a different versionCode.
            regId = getRegistrationId(context);
            if (regId.equals("")) {
                registerInBackground();
            } else {
            	sendRegistrationIdToBackend(regId);
            	Log.d("PUSH", "Already registered with RegID: " + regId);
            }
        }
	}
	private void sendRegistrationIdToBackend(final String regId) {
		String mdfiveDeviceToken = DeviceUtil.getDeviceToken(context);
		// Without a device token, nothing is posted and no retry is scheduled here.
		if(mdfiveDeviceToken != null){
			JsonObject param = new JsonObject();
	        param.addProperty("deviceToken", mdfiveDeviceToken);
	        param.addProperty("applicationToken", regId);
			// The body is the JSON object
			// {"params":{"deviceToken":...,"applicationToken":...},"method":"8887"}, sent as the
			// form field "request" to the base URL.
			JsonObject request = new JsonObject();
	        request.add(PARAM_PARAMS, param);
	        request.addProperty(PARAM_METHOD, "8887");
	        Gson gson = GsonFactory.getGson(); 
	        String jsonRequest = gson.toJson(request);
	        RequestParams params = new RequestParams(PARAM_REQUEST, jsonRequest);
	        Log.d(LOG_TAG, PelriRelV6App.BASE_URL + "[POST]" + params.toString());
	        client.post(
	                PelriRelV6App.getBaseURL(), params, new AsyncHttpResponseHandler() {
	                    // Only the success response is logged; no failure callback is overridden.
	                    @Override
	                    public void onSuccess(String response) {
	                        Log.d(LOG_TAG, "Response: " + response);
	                    }
	                });
		}
	}
	@SuppressWarnings("unchecked")
    private void registerInBackground() {
        // gcm.register does blocking network I/O, so registration runs on a background thread. The
        // ID is cached only after register returns, so an IOException leaves preferences unchanged
        // and the next setup tries again.
        new AsyncTask<Void, Void, Void>() {
 
			@Override
            protected Void doInBackground(Void... params) {
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    Log.d("PUSH", "OK");
                    regId = gcm.register(SENDER_ID);
                    sendRegistrationIdToBackend(regId);
                    // Persist the regID - no need to register again.
                    storeRegistrationId(context, regId);
                } catch (IOException ex) {
                	Log.d("PUSH", "ERROR MESSAGE " + ex.getMessage());
                }
                return null;
            }
 
			private void storeRegistrationId(Context context, String regid) {
				// Activity.getPreferences is private to that activity class, so a later lookup
				// finds this ID only from the same activity. commit writes synchronously on this
				// background thread.
				SharedPreferences prefs = ((Activity)context).getPreferences(0);
                int appVersion = getAppVersion((Activity)context);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(PROPERTY_REG_ID, regid);
                editor.putInt(PROPERTY_APP_VERSION, appVersion);
                editor.commit();
                Log.d("PUSH", "RegID: " + regId);
			}
        }.execute(null, null, null);
    }
	/**
	 * Example: an ID saved with versionCode 5 while the app is now at 6 returns "", which forces a
	 * new registration after an update.
	 */
	private String getRegistrationId(Context context) {
	    final SharedPreferences prefs = ((Activity)context).getPreferences(0);
	    String registrationId = prefs.getString(PROPERTY_REG_ID, "");
	    if (registrationId.equals("")) {
	        return "";
	    }
	    int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
	    int currentVersion = getAppVersion((Activity)context);
	    if (registeredVersion != currentVersion) {
	        return "";
	    }
	    return registrationId;
	}
	private int getAppVersion(Activity context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// The checked lookup failure for the app's own package is rethrown as an unchecked
			// exception.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
	private boolean checkPlayServices() {
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
	    // Returns false on any failure. A recoverable error shows Google's resolution dialog once
	    // per process, guarded by the app-wide flag. An unrecoverable error records push as
	    // disabled in preferences.
	    if (resultCode != ConnectionResult.SUCCESS) {
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	        	 if (!PelriRelV6App.isGPlayServiceDialogShowed) {
	        		 GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity) context, PLAY_SERVICES_RESOLUTION_REQUEST).show();
	        		 PelriRelV6App.isGPlayServiceDialogShowed = true;
	        	}
	        } else {
	        	SharedPreferences.Editor editor = ((Activity)context).getPreferences(0).edit();
	        	editor.putBoolean(PUSH_ENABLED_STATE, false);
	        	editor.commit();
	        }
	        return false;
	    }
	    return true;
	}
	public static boolean isPushEnabled(Context context) {
		 SharedPreferences prefs = ((Activity)context).getPreferences(0);
		 return prefs.getBoolean(PUSH_ENABLED_STATE, true);
	}
}
