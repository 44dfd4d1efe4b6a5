package org.pelrirel.android.v6.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.widget.TextView;

import org.pelrirel.android.v6.util.CustomLocaleUtil;

/**
 * One ticker on the main thread for many countdowns. Each subscriber, under its key, writes the
 * time left into its TextView once a second; at zero it is dropped and the listener hears its key.
 * The ticker runs while there are subscribers.
 */
public class BroadcastTimer {

	public interface OnBroadcastSubscriberFinished {
		void onTimerFinished(int key);
	}

	/**
	 * A countdown of millisLeft from the moment it is subscribed.
	 */
	public static class BroadcastTimerSubscriber {
		private final long millisLeft;
		private final int key;
		private final TextView target;
		private long endTime;

		public BroadcastTimerSubscriber(long millisLeft, int key, TextView target) {
			this.millisLeft = millisLeft;
			this.key = key;
			this.target = target;
		}
	}

	private static final long TICK_MILLIS = 1000;

	private final OnBroadcastSubscriberFinished listener;
	private final SparseArray<BroadcastTimerSubscriber> subscribers =
			new SparseArray<BroadcastTimerSubscriber>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean includeSeconds = true;
	private boolean ticking;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			ticking = false;
			updateSubscribers();
			// A listener that subscribed again has already restarted the ticker.
			if (subscribers.size() > 0 && !ticking) {
				scheduleTick();
			}
		}
	};

	public BroadcastTimer(OnBroadcastSubscriberFinished listener) {
		this.listener = listener;
	}

	/**
	 * Without seconds the text reads hours and minutes, the minutes rounded up, so a countdown
	 * shows "0:01" until it ends.
	 */
	public void setIncludeSeconds(boolean includeSeconds) {
		this.includeSeconds = includeSeconds;
	}

	/**
	 * Replaces a subscriber with the same key. The text is written at once, and the ticker starts
	 * if it was idle.
	 */
	public void subscribe(BroadcastTimerSubscriber subscriber) {
		subscriber.endTime = SystemClock.elapsedRealtime() + subscriber.millisLeft;
		subscribers.put(subscriber.key, subscriber);
		subscriber.target.setText(formatTimeLeft(subscriber.millisLeft));
		if (!ticking) {
			scheduleTick();
		}
	}

	/**
	 * Starts the ticker if it is idle and has subscribers; subscribe starts it too.
	 */
	public void start() {
		if (!ticking && subscribers.size() > 0) {
			scheduleTick();
		}
	}

	/**
	 * The countdown stops without telling the listener. An unknown key is ignored.
	 */
	public void removeSubscriber(int key) {
		subscribers.remove(key);
		if (subscribers.size() == 0) {
			handler.removeCallbacks(tick);
			ticking = false;
		}
	}

	private void scheduleTick() {
		ticking = true;
		handler.postDelayed(tick, TICK_MILLIS);
	}

	/**
	 * Finished subscribers are collected first and removed before the listener hears of them, so
	 * a listener may subscribe again under the same key.
	 */
	private void updateSubscribers() {
		long now = SystemClock.elapsedRealtime();
		SparseArray<BroadcastTimerSubscriber> finished =
				new SparseArray<BroadcastTimerSubscriber>();
		for (int i = 0; i < subscribers.size(); i++) {
			BroadcastTimerSubscriber subscriber = subscribers.valueAt(i);
			long left = subscriber.endTime - now;
			if (left <= 0) {
				subscriber.target.setText(formatTimeLeft(0));
				finished.put(subscriber.key, subscriber);
			} else {
				subscriber.target.setText(formatTimeLeft(left));
			}
		}
		for (int i = 0; i < finished.size(); i++) {
			subscribers.remove(finished.keyAt(i));
		}
		for (int i = 0; i < finished.size(); i++) {
			listener.onTimerFinished(finished.keyAt(i));
		}
	}

	/**
	 * "h:mm:ss", or "h:mm" without seconds; hours are not capped at 24.
	 */
	private String formatTimeLeft(long millis) {
		long seconds = (millis + 999) / 1000;
		if (includeSeconds) {
			return CustomLocaleUtil.formatWithLocale("%d:%02d:%02d", seconds / 3600,
					(seconds / 60) % 60, seconds % 60);
		}
		long minutes = (seconds + 59) / 60;
		return CustomLocaleUtil.formatWithLocale("%d:%02d", minutes / 60, minutes % 60);
	}
}
