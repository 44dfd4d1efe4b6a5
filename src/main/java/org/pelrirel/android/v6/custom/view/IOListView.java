package org.pelrirel.android.v6.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class IOListView extends ListView {

	public IOListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Animated scroll to the last item for View.FOCUS_DOWN, to the first one otherwise.
	 */
	public void smoothFullScroll(int direction) {
		int count = getCount();
		if (count > 0) {
			smoothScrollToPosition(direction == View.FOCUS_DOWN ? count - 1 : 0);
		}
	}
}
