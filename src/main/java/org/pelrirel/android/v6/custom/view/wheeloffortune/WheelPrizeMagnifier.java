/*
 * Holds one bitmap and redraws it each time it is set, stretched to the view's current size on
 * every draw.
 */
package org.pelrirel.android.v6.custom.view.wheeloffortune;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the wheel's picture enlarged to fill the view.
 */
public class WheelPrizeMagnifier extends View {

	private Bitmap wheelBitmap;
	private final Rect bounds = new Rect();

	public WheelPrizeMagnifier(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWheelBitmap(Bitmap wheelBitmap) {
		this.wheelBitmap = wheelBitmap;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (wheelBitmap != null) {
			// The bounds are reset on each draw from the current size, and the whole bitmap (null
			// source rect) is scaled into them, ignoring its aspect ratio.
			bounds.set(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(wheelBitmap, null, bounds, null);
		}
	}
}
