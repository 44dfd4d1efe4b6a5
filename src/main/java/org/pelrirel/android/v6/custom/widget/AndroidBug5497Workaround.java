package org.pelrirel.android.v6.custom.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import org.pelrirel.android.v6.R;

/**
 * Android issue 5497: in a full-screen window, adjustResize does not resize the content when the
 * soft keyboard opens, so the focused field can end up under the keyboard. This shrinks the
 * content to the part of the window left visible by the keyboard, and gives it the whole height
 * back when the keyboard closes.
 */
public class AndroidBug5497Workaround {

	private final View content;
	private final ViewGroup.LayoutParams contentParams;
	private int visibleBottomPrevious;

	/**
	 * Each activity content is assisted once; later calls for the same content do nothing.
	 */
	public static void assistActivity(Activity activity) {
		FrameLayout contentFrame = (FrameLayout) activity.findViewById(android.R.id.content);
		View content = contentFrame.getChildAt(0);
		if (content.getTag(R.id.android_bug_5497_workaround) == null) {
			content.setTag(R.id.android_bug_5497_workaround, new AndroidBug5497Workaround(content));
		}
	}

	private AndroidBug5497Workaround(View content) {
		this.content = content;
		this.contentParams = content.getLayoutParams();
		content.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						resizeContentIfNeeded();
					}
				});
	}

	/**
	 * The keyboard counts as open when it covers more than a quarter of the window. The content
	 * then ends where the visible part of the window ends.
	 */
	private void resizeContentIfNeeded() {
		Rect visible = new Rect();
		content.getWindowVisibleDisplayFrame(visible);
		if (visible.bottom != visibleBottomPrevious) {
			int windowHeight = content.getRootView().getHeight();
			if (windowHeight - visible.bottom > windowHeight / 4) {
				int[] location = new int[2];
				content.getLocationOnScreen(location);
				contentParams.height = visible.bottom - location[1];
			} else {
				contentParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			}
			content.requestLayout();
			visibleBottomPrevious = visible.bottom;
		}
	}
}
