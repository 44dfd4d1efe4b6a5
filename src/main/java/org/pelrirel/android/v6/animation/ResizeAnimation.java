package org.pelrirel.android.v6.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Changes a view's layout size from one width and height to another. The view keeps the end size.
 */
public class ResizeAnimation extends Animation {

	private static final long DURATION = 500;

	private final View view;
	private final double fromWidth;
	private final double fromHeight;
	private final double toWidth;
	private final double toHeight;

	public ResizeAnimation(View view, double fromWidth, double fromHeight, double toWidth,
			double toHeight) {
		this.view = view;
		this.fromWidth = fromWidth;
		this.fromHeight = fromHeight;
		this.toWidth = toWidth;
		this.toHeight = toHeight;
		setDuration(DURATION);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = (int) (fromWidth + (toWidth - fromWidth) * interpolatedTime);
		params.height = (int) (fromHeight + (toHeight - fromHeight) * interpolatedTime);
		view.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
