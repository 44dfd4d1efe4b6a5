package org.pelrirel.android.v6.custom.viewTreeObserver;

import android.os.Build;
import android.view.ViewTreeObserver;

/**
 * Wraps a ViewTreeObserver so that callers remove global layout listeners the same way on every
 * API level.
 */
public class ViewTreeObserverCompat {

	private final ViewTreeObserver observer;

	public ViewTreeObserverCompat(ViewTreeObserver observer) {
		this.observer = observer;
	}

	public void addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
		observer.addOnGlobalLayoutListener(listener);
	}

	@SuppressWarnings("deprecation")
	public void removeOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			observer.removeOnGlobalLayoutListener(listener);
		} else {
			observer.removeGlobalOnLayoutListener(listener);
		}
	}

	public boolean isAlive() {
		return observer.isAlive();
	}
}
