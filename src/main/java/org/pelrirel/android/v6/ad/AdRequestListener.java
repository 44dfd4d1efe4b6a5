package org.pelrirel.android.v6.ad;

/**
 * Outcomes of a rewarded video. provider is the id of the platform as a string.
 */
public interface AdRequestListener {

	void onRewardedAvailable();

	void onRewardedNotAvailable();

	void onRewardedRequestError(String reason);

	void onRewardedStarted(String provider);

	void onRewardedCompleted(String provider);

	void onRewardedDismissed(String provider);

	void onRewardedPlayError(String provider, String reason);

	/**
	 * Remembers whether the current video played to its end, so the dismissal that follows can
	 * tell a watched video from an aborted one.
	 */
	abstract class AbstractAdRequestListener implements AdRequestListener {

		private volatile boolean videoCompleted;

		@Override
		public void onRewardedAvailable() {
			// A new video is ready; the completion of the previous one no longer counts.
			videoCompleted = false;
		}

		@Override
		public void onRewardedNotAvailable() {
		}

		@Override
		public void onRewardedRequestError(String reason) {
		}

		@Override
		public void onRewardedStarted(String provider) {
			videoCompleted = false;
		}

		@Override
		public void onRewardedCompleted(String provider) {
			videoCompleted = true;
		}

		@Override
		public void onRewardedDismissed(String provider) {
		}

		@Override
		public void onRewardedPlayError(String provider, String reason) {
		}

		protected boolean isVideoCompleted() {
			return videoCompleted;
		}
	}
}
