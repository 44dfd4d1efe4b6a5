package org.pelrirel.android.v6.appstore;

import android.app.Activity;

/**
 * The Amazon Appstore. Its billing manager registers with Amazon when a purchase screen sets it
 * up, so the state has nothing to start.
 */
public class AmazonAppStoreState extends AbstractAppStoreState<Activity> {

	public AmazonAppStoreState() {
		super(new AppStoreRequestHandler("amzn://apps/", "android?p=%s"),
				new AppStoreRequestHandler("https://www.amazon.com/gp/mas/dl/", "android?p=%s"));
	}

	@Override
	public void init(Activity context) {
	}

	@Override
	public void destroy(Activity context) {
	}
}
