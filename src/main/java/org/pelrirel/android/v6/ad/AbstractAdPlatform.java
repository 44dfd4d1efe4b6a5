package org.pelrirel.android.v6.ad;

/**
 * Keeps the listener and passes the platform's events to it. Without a listener the events are
 * dropped.
 */
public abstract class AbstractAdPlatform implements AdPlatform {

	private AdRequestListener listener;

	@Override
	public void setListener(AdRequestListener listener) {
		this.listener = listener;
	}

	protected void notifyOnRewardedAvailable() {
		if (listener != null) {
			listener.onRewardedAvailable();
		}
	}

	protected void notifyOnRewardedNotAvailable() {
		if (listener != null) {
			listener.onRewardedNotAvailable();
		}
	}

	protected void notifyOnRewardedStarted(String provider) {
		if (listener != null) {
			listener.onRewardedStarted(provider);
		}
	}

	protected void notifyOnRewardedCompleted(String provider) {
		if (listener != null) {
			listener.onRewardedCompleted(provider);
		}
	}

	protected void notifyOnRewardedDismissed(String provider) {
		if (listener != null) {
			listener.onRewardedDismissed(provider);
		}
	}

	protected void notifyOnRewardedPlayError(String provider, String reason) {
		if (listener != null) {
			listener.onRewardedPlayError(provider, reason);
		}
	}
}
