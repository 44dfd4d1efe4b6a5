/*
 * Network helpers. They sort the active connection into one of three int codes, turn a code into a
 * label, post an analytics event on a background thread and open a URL in the browser.
 * sendEventToMobileStats uses the connectivity code, its label and the store-based app name. It
 * wraps the caller's JSON in one envelope object inside a one-element array and sends it as the
 * form field "json".
 */
package org.pelrirel.android.v6.downloadutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.pelrirel.android.v6.config.ReleaseConfigurations;
import org.pelrirel.android.v6.util.DeviceUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtil {
	private static final String MOBILE_STATS_URL = "https://stats.example/mms/MMobileStats/index.php";

	public static final int TYPE_NOT_CONNECTED = 0;
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_MOBILE = 2;

	/**
	 * TYPE_WIFI is 1, the same value as ConnectivityManager.TYPE_WIFI, so the comparison works.
	 * Mobile networks are reported as 2 here, although the platform's own mobile type is 0. Any
	 * other active network, such as ethernet, is reported as TYPE_NOT_CONNECTED.
	 */
	public static int getConnectivityStatus(Context context) {
		int conn = TYPE_NOT_CONNECTED;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null) {
			if (activeNetwork.getType() == TYPE_WIFI) {
				conn = TYPE_WIFI;
			} else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
				conn = TYPE_MOBILE;
			}
		}
		return conn;
	}

	/**
	 * Never returns null. Any code other than 1 or 2 gives "TYPE_NOT_CONNECTED".
	 */
	public static String getConectivityStatusString(int conn) {
		String status = null;
		switch (conn) {
		case TYPE_WIFI:
			status = "TYPE_WIFI";
			break;
		case TYPE_MOBILE:
			status = "TYPE_MOBILE";
			break;
		case TYPE_NOT_CONNECTED:
		default:
			status = "TYPE_NOT_CONNECTED";
			break;
		}
		return status;
	}

	/**
	 * Returns at once, and the POST runs on a new thread. The caller gets no result:
	 * package-lookup, JSON and HTTP failures are only printed, and the response is not read.
	 */
	public static void sendEventToMobileStats(final Activity activity,
			final String eventType, final JSONObject json) {
		Thread t = new Thread() {
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(MOBILE_STATS_URL);
				try {
					// The application context is used for the device token and the connectivity
					// check. The activity itself is only used for the package name and the
					// PackageManager.
					Context ctx = activity.getApplicationContext();
					String deviceId = DeviceUtil.getDeviceToken(ctx);
					String packageName = activity.getPackageName();
					String version = activity.getPackageManager()
							.getPackageInfo(packageName, 0).versionName;
					int conn = NetworkUtil
							.getConnectivityStatus(activity
									.getApplicationContext());
					String connStr = NetworkUtil.getConectivityStatusString(conn);
					// we need time in seconds since 1970
					long utcTimeSeconds = System.currentTimeMillis() / 1000L;
					JSONObject mainObj = new JSONObject();
					mainObj.put("game", NetworkUtil.getAppName());
					mainObj.put("nameSuffix", "Android");
					mainObj.put("deviceId", deviceId);
					mainObj.put("sessionId", "");
					mainObj.put("type", eventType);
					mainObj.put("version", version);
					mainObj.put("connectionType", connStr);
					mainObj.put("latency", "0");
					// The caller's object is nested unchanged under "data". Everything else in the
					// envelope is filled in here.
					mainObj.put("data", json);
					// Sent as a string of whole seconds. For example, 1000000000123 ms becomes
					// "1000000000".
					mainObj.put("date", String.valueOf(utcTimeSeconds));
					JSONArray jsonArr = new JSONArray();
					jsonArr.put(mainObj);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
					nameValuePairs.add(new BasicNameValuePair("json", jsonArr
							.toString()));
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					httpClient.execute(httpPost);
					Log.d("mobile stats", nameValuePairs.toString());
				}
				catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs on every path, including failures, so the client's connections are
					// always released.
					httpClient.getConnectionManager().shutdown();
				}
			}
		};
		t.start();
	}

	/**
	 * startActivity throws ActivityNotFoundException when no installed app can view the URL. That
	 * exception is not caught here.
	 */
	public static void openURLInBrowser(Activity activity, String url) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(browserIntent);
	}

	/**
	 * Chooses the game name reported to the stats service from the current store code. Codes 9 and
	 * 11 each have their own name, and every other code gets the default.
	 */
	private static String getAppName() {
		String appName = "";
		switch (ReleaseConfigurations.CURRENT_STORE.getCode()) {
		case 9:
			appName = "BlackThrone";
			break;
		case 11:
			appName = "RiseOfEmperors";
			break;
		default:
			appName = "PelriRel";
			break;
		}
		return appName;
	}
}
