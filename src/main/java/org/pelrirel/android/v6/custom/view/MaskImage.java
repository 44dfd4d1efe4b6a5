package org.pelrirel.android.v6.custom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that can show an image cut to the shape of a mask.
 */
public class MaskImage extends ImageView {

	public MaskImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The image is stretched to the mask's size and keeps only the pixels where the mask is
	 * opaque. A null mask shows the image as it is.
	 */
	public void setMaskedImageBitmap(Bitmap imageBitmap, Bitmap maskBitmap) {
		if (maskBitmap == null) {
			setImageBitmap(imageBitmap);
			return;
		}
		int width = maskBitmap.getWidth();
		int height = maskBitmap.getHeight();
		Bitmap masked = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(masked);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(imageBitmap, null, new Rect(0, 0, width, height), paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(maskBitmap, 0, 0, paint);
		setImageBitmap(masked);
	}
}
