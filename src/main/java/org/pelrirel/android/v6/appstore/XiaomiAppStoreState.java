package org.pelrirel.android.v6.appstore;

import android.app.Activity;

/**
 * The Xiaomi store. The player's Xiaomi account reaches the login screen in the starting intent,
 * so the state itself logs no one in.
 */
public class XiaomiAppStoreState extends AbstractAppStoreState<Activity> {

	public XiaomiAppStoreState() {
		super(new AppStoreRequestHandler("mimarket://details?", "id=%s"),
				new AppStoreRequestHandler("https://app.mi.com/", "details?id=%s"));
	}

	@Override
	public void init(Activity context) {
		// Nothing to set up: purchases go through the Xiaomi billing manager when they are made.
	}

	@Override
	public void destroy(Activity context) {
	}
}
