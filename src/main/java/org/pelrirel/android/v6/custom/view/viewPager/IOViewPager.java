/*
 * Turns paging on and off with one flag that both touch hooks check before they hand the event to
 * the pager.
 */
package org.pelrirel.android.v6.custom.view.viewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off; the pages keep getting their touches.
 */
public class IOViewPager extends ViewPager {

	private boolean pagingEnabled = true;

	public IOViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean pagingEnabled) {
		this.pagingEnabled = pagingEnabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The && skips super entirely while paging is off, so the pager never sees the event and
		// cannot start a drag.
		return pagingEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return pagingEnabled && super.onTouchEvent(ev);
	}
}
