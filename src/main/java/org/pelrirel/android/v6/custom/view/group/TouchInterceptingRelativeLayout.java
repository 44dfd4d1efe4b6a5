package org.pelrirel.android.v6.custom.view.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that shows every touch to a listener before its children get it. The listener
 * returns true to take the gesture away from the children.
 */
public class TouchInterceptingRelativeLayout extends RelativeLayout {

	public interface OnInterceptTouchEventListener {
		boolean onInterceptTouchEvent(MotionEvent ev);
	}

	private OnInterceptTouchEventListener onInterceptTouchEventListener;

	public TouchInterceptingRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnInterceptTouchEventListener(OnInterceptTouchEventListener listener) {
		this.onInterceptTouchEventListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (onInterceptTouchEventListener != null
				&& onInterceptTouchEventListener.onInterceptTouchEvent(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
