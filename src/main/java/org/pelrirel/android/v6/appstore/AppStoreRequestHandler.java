package org.pelrirel.android.v6.appstore;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

/**
 * Opens an app's page from a link: the prefix followed by the path, whose %s takes the package
 * name.
 */
public class AppStoreRequestHandler {

	private final String uriPrefix;
	private final String pathFormat;

	public AppStoreRequestHandler(String uriPrefix, String pathFormat) {
		this.uriPrefix = uriPrefix;
		this.pathFormat = pathFormat;
	}

	/**
	 * Returns false when nothing on the device opens the link.
	 */
	public boolean openAppPage(Context context, String packageName) {
		Uri uri = Uri.parse(uriPrefix + String.format(Locale.ENGLISH, pathFormat, packageName));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// The context may be the Application, which can start an activity only in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
