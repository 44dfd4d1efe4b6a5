package org.pelrirel.android.v6.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen size, density and the size classes the layouts are tuned for.
 */
public final class DisplayUtil {

	/**
	 * Size classes of getDimentions: up to mdpi, hdpi, and denser screens.
	 */
	private static final int DIMENSIONS_MDPI = 1;
	private static final int DIMENSIONS_HDPI = 2;
	private static final int DIMENSIONS_LARGE = 3;

	private DisplayUtil() {
	}

	/**
	 * Large and extra large screens count as tablets.
	 */
	public static boolean isTablet(Context context) {
		int screenSize = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Needs no context, so it can run in static initialisers.
	 */
	public static int getDeviceDensity() {
		return Resources.getSystem().getDisplayMetrics().densityDpi;
	}

	public static int getDimentions() {
		int density = getDeviceDensity();
		if (density <= DisplayMetrics.DENSITY_MEDIUM) {
			return DIMENSIONS_MDPI;
		} else if (density <= DisplayMetrics.DENSITY_HIGH) {
			return DIMENSIONS_HDPI;
		}
		return DIMENSIONS_LARGE;
	}

	public static int getDisplayWidth(Activity activity) {
		return getDisplayMetrics(activity).widthPixels;
	}

	public static int getDisplayHeight(Activity activity) {
		return getDisplayMetrics(activity).heightPixels;
	}

	/**
	 * The diagonal, from the pixel size and the physical dots per inch of each axis.
	 */
	public static double getDisplaySizeInInches(Activity activity) {
		DisplayMetrics metrics = getDisplayMetrics(activity);
		double width = metrics.widthPixels / metrics.xdpi;
		double height = metrics.heightPixels / metrics.ydpi;
		return Math.sqrt(width * width + height * height);
	}

	/**
	 * Rounded to the nearest pixel; negative values stay negative.
	 */
	public static int pxFromDp(float dp, Context context) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context
				.getResources().getDisplayMetrics()));
	}

	private static DisplayMetrics getDisplayMetrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
}
