package org.pelrirel.android.v6.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.IOException;
import java.io.InputStream;

import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.distribution.ZipSingleton;
import org.pelrirel.android.v6.drawables.Drawables;

/**
 * Game images from the expansion files. Paths are zip entries whose first folder names the module
 * ("units/xhdpi/img_ip1.png"), which picks the localised file of the realm when there is one.
 */
public final class ImageUtil {

	private ImageUtil() {
	}

	/**
	 * Decodes the entry as drawn for the given density and scales it to the device density. Null
	 * when no expansion file holds the entry.
	 *
	 * @param options decode options to start from, or null
	 * @param mutable whether the bitmap may be drawn on
	 */
	public static Bitmap getBitmapFromFile(String path, int density, BitmapFactory.Options options,
			boolean mutable) throws IOException {
		int moduleEnd = path.indexOf('/');
		String module = moduleEnd > 0 ? path.substring(0, moduleEnd) : null;
		ZipResourceFile zipFile = ZipSingleton.getInstance(PelriRelV6App.getInstance(), module);
		if (zipFile == null) {
			return null;
		}
		InputStream stream = zipFile.getInputStream(path);
		if (stream == null) {
			return null;
		}
		if (options == null) {
			options = new BitmapFactory.Options();
		}
		options.inDensity = density;
		options.inTargetDensity = DisplayUtil.getDeviceDensity();
		options.inScaled = true;
		options.inMutable = mutable;
		try {
			return BitmapFactory.decodeStream(stream, null, options);
		} finally {
			stream.close();
		}
	}

	/**
	 * The unit's picture, over its type's background when asked for. Without an expansion file
	 * that holds it, a placeholder stands in.
	 */
	public static Bitmap getUnitImg(Context context, String unitCode, boolean withBackground) {
		Bitmap unit = Drawables.Units.get(unitCode);
		if (unit == null) {
			unit = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.img_unit_placeholder);
		}
		if (withBackground) {
			Bitmap background = Drawables.Units.getBgr(unitCode);
			if (background != null) {
				Bitmap composed = Bitmap.createBitmap(unit.getWidth(), unit.getHeight(),
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(composed);
				canvas.drawBitmap(background, null,
						new Rect(0, 0, unit.getWidth(), unit.getHeight()), null);
				canvas.drawBitmap(unit, 0, 0, null);
				unit = composed;
			}
		}
		return unit;
	}

	/**
	 * The development's picture by its type id, in the small variant when asked for. Without an
	 * expansion file that holds it, a placeholder stands in.
	 */
	public static Bitmap getDevelopmentImg(int developmentId, boolean small) {
		String name = String.valueOf(developmentId);
		Bitmap image = small ? Drawables.Developments.getSmall(name) : Drawables.Developments
				.get(name);
		if (image == null) {
			image = BitmapFactory.decodeResource(PelriRelV6App.getInstance().getResources(),
					R.drawable.img_development_placeholder);
		}
		return image;
	}

	/**
	 * The folder of the great people's own portraits in the expansion files.
	 */
	public static String getGreatPeopleRootPath() {
		return "people_faces/" + Drawables.FOLDER_XHDPI;
	}

	/**
	 * A portrait of that folder, decoded sampleSize times smaller than drawn for xhdpi. Null when
	 * no expansion file holds it.
	 */
	public static Drawable getGreatPeopleImageFromFile(Context context, String path, int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		try {
			Bitmap portrait = getBitmapFromFile(path, Drawables.DENSITY_XHIGH, options, false);
			return portrait == null ? null : new BitmapDrawable(context.getResources(), portrait);
		} catch (IOException e) {
			return null;
		}
	}
}
