package org.pelrirel.android.v6.tutorial;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.pelrirel.android.v6.R;

/**
 * An arrow laid over a window, pointing down at a view of it from just above the view.
 */
public class TutorialArrow {

	private final View anchor;
	private final int kind;
	private ImageView arrow;

	/**
	 * @param kind the arrow's turn in quarters, clockwise from pointing down
	 */
	public TutorialArrow(View anchor, int kind) {
		this.anchor = anchor;
		this.kind = kind;
	}

	/**
	 * Lays the arrow into the window's content frame (a FrameLayout) that holds the anchor.
	 */
	public void show(FrameLayout content) {
		hide();
		int[] contentOrigin = new int[2];
		int[] anchorOrigin = new int[2];
		content.getLocationInWindow(contentOrigin);
		anchor.getLocationInWindow(anchorOrigin);
		int size = content.getResources().getDimensionPixelSize(R.dimen.tutorial_arrow_size);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
		params.leftMargin = anchorOrigin[0] - contentOrigin[0] + (anchor.getWidth() - size) / 2;
		params.topMargin = Math.max(0, anchorOrigin[1] - contentOrigin[1] - size);
		arrow = new ImageView(content.getContext());
		arrow.setId(R.id.tutorial_arrow);
		arrow.setImageResource(R.drawable.img_tutorial_arrow);
		arrow.setRotation(kind * 90);
		content.addView(arrow, params);
	}

	public void hide() {
		if (arrow != null && arrow.getParent() != null) {
			((ViewGroup) arrow.getParent()).removeView(arrow);
		}
		arrow = null;
	}
}
