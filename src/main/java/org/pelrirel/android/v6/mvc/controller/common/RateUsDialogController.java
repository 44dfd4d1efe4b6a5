package org.pelrirel.android.v6.mvc.controller.common;

import android.content.Context;

import org.pelrirel.android.v6.config.ReleaseConfigurations;
import org.pelrirel.android.v6.integration.GoogleAnalyticsTracker;
import org.pelrirel.android.v6.mvc.controller.AbstractController;

/**
 * The controller of RateUsDialog. The reward for rating is claimed by the village once the dialog
 * reports the rating completed.
 */
public class RateUsDialogController extends AbstractController {

	public void logRatedEvent(float rating) {
		GoogleAnalyticsTracker.track("RateUs", String.valueOf((int) rating));
	}

	public void forwardToStore(Context context) {
		ReleaseConfigurations.CURRENT_STORE.state().goToAppPage(context);
	}
}
