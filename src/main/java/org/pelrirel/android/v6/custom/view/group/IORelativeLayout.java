package org.pelrirel.android.v6.custom.view.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Root of every game screen. While it is disabled (setEnabled) or its layout is disabled
 * (setLayoutEnabled) no touch reaches the views inside it; the two switches are independent.
 * A touch that starts outside the band set by setTopPoint and setBottomPoint (screen y) is
 * swallowed as well.
 */
public class IORelativeLayout extends RelativeLayout {

	private boolean layoutEnabled = true;
	private int topPoint = 0;
	private int bottomPoint = Integer.MAX_VALUE;

	public IORelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLayoutEnabled(boolean layoutEnabled) {
		this.layoutEnabled = layoutEnabled;
	}

	public void setTopPoint(int topPoint) {
		this.topPoint = topPoint;
	}

	public void setBottomPoint(int bottomPoint) {
		this.bottomPoint = bottomPoint;
	}

	private boolean isBlocked(MotionEvent ev) {
		if (!isEnabled() || !layoutEnabled) {
			return true;
		}
		float y = ev.getRawY();
		return ev.getActionMasked() == MotionEvent.ACTION_DOWN && (y < topPoint || y > bottomPoint);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isBlocked(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isBlocked(ev) || super.onTouchEvent(ev);
	}
}
