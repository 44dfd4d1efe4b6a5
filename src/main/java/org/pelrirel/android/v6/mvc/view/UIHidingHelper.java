package org.pelrirel.android.v6.mvc.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Slides a screen's elements out and back in. Each element is registered under a key with its
 * enter and exit animations; registering a key again replaces the earlier element, and unknown
 * keys are ignored. A hidden element is made invisible once its exit animation has run, and gets
 * back the visibility it had when it is shown again.
 */
public class UIHidingHelper {

	public interface OnUIActionCompletedCallback {

		void onActionCompleted();
	}

	private static class Element {
		View view;
		Animation enterAnimation;
		Animation exitAnimation;
		boolean hidden;
		int visibilityBeforeHide;
	}

	private final SparseArray<Element> elements = new SparseArray<Element>();
	/**
	 * The end of an animation is timed here rather than by its listener, which never fires for a
	 * view that is not drawn.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void handle(int key, View v, int enterAnimRes, int exitAnimRes, Context ctx) {
		Element element = new Element();
		element.view = v;
		element.enterAnimation = AnimationUtils.loadAnimation(ctx, enterAnimRes);
		element.exitAnimation = AnimationUtils.loadAnimation(ctx, exitAnimRes);
		elements.put(key, element);
	}

	public void removeAndClearAnimations(int key) {
		Element element = elements.get(key);
		if (element != null) {
			element.view.clearAnimation();
			elements.remove(key);
		}
	}

	public boolean areAllShown() {
		for (int i = 0; i < elements.size(); i++) {
			if (elements.valueAt(i).hidden) {
				return false;
			}
		}
		return true;
	}

	public void showAll() {
		showAll(null);
	}

	/**
	 * The callback comes when the last enter animation has run, or at once when nothing was
	 * hidden.
	 */
	public void showAll(OnUIActionCompletedCallback callback) {
		long duration = 0;
		for (int i = 0; i < elements.size(); i++) {
			Element element = elements.valueAt(i);
			if (element.hidden) {
				duration = Math.max(duration, show(element));
			}
		}
		runAfter(duration, callback);
	}

	/**
	 * Returns false when nothing was shown; the callback is then not called.
	 */
	public boolean hideAll(OnUIActionCompletedCallback callback) {
		long duration = -1;
		for (int i = 0; i < elements.size(); i++) {
			Element element = elements.valueAt(i);
			if (!element.hidden) {
				duration = Math.max(duration, hide(element));
			}
		}
		if (duration < 0) {
			return false;
		}
		runAfter(duration, callback);
		return true;
	}

	public void hide(int key) {
		Element element = elements.get(key);
		if (element != null && !element.hidden) {
			hide(element);
		}
	}

	public void show(int key) {
		Element element = elements.get(key);
		if (element != null && element.hidden) {
			show(element);
		}
	}

	private long hide(final Element element) {
		element.hidden = true;
		element.visibilityBeforeHide = element.view.getVisibility();
		element.view.startAnimation(element.exitAnimation);
		long duration = element.exitAnimation.computeDurationHint();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Shown again in the meantime: the element keeps its visibility.
				if (element.hidden) {
					element.view.clearAnimation();
					element.view.setVisibility(View.INVISIBLE);
				}
			}
		}, duration);
		return duration;
	}

	private long show(Element element) {
		element.hidden = false;
		element.view.setVisibility(element.visibilityBeforeHide);
		element.view.startAnimation(element.enterAnimation);
		return element.enterAnimation.computeDurationHint();
	}

	private void runAfter(long duration, final OnUIActionCompletedCallback callback) {
		if (callback != null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					callback.onActionCompleted();
				}
			}, duration);
		}
	}
}
