package org.pelrirel.android.v6.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Like fullScroll, but animated: View.FOCUS_DOWN goes to the end of the content, any other
	 * direction to the top.
	 */
	public void smoothFullScroll(int direction) {
		if (direction == View.FOCUS_DOWN) {
			View content = getChildAt(0);
			if (content != null) {
				int bottom = content.getBottom() + getPaddingBottom() - getHeight();
				smoothScrollTo(0, Math.max(0, bottom));
			}
		} else {
			smoothScrollTo(0, 0);
		}
	}
}
