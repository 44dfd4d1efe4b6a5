package org.pelrirel.android.v6.drawables;

import android.util.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.distribution.ZipSingleton;
import org.pelrirel.android.v6.util.CustomLocaleUtil;

import com.android.vending.expansion.zipfile.ZipResourceFile;

/**
 * Finds an image in the expansion files in the density folder nearest the device's: first the
 * device density, then the higher densities upwards, then the lower ones downwards.
 */
class ImageFileHunter {

	private final List<Integer> densitiesInOrder = new ArrayList<Integer>();

	ImageFileHunter(int deviceDensity, int[] densitiesToSearch) {
		for (int density : densitiesToSearch) {
			if (density >= deviceDensity) {
				densitiesInOrder.add(density);
			}
		}
		for (int i = densitiesToSearch.length - 1; i >= 0; i--) {
			if (densitiesToSearch[i] < deviceDensity) {
				densitiesInOrder.add(densitiesToSearch[i]);
			}
		}
	}

	/**
	 * The pattern's first %s takes the density folder, the second the name. Null when no folder
	 * holds the image.
	 */
	Pair<String, Integer> huntImagePath(String pathPattern, String name) {
		for (int density : densitiesInOrder) {
			String path = CustomLocaleUtil.formatWithLocale(pathPattern, getFolder(density), name);
			if (exists(path)) {
				return new Pair<String, Integer>(path, density);
			}
		}
		return null;
	}

	private static boolean exists(String path) {
		ZipResourceFile zipFile = ZipSingleton.getInstance(PelriRelV6App.getInstance(),
				path.substring(0, path.indexOf('/')));
		if (zipFile == null) {
			return false;
		}
		try {
			InputStream stream = zipFile.getInputStream(path);
			if (stream != null) {
				stream.close();
				return true;
			}
		} catch (IOException e) {
			return false;
		}
		return false;
	}

	private static String getFolder(int density) {
		switch (density) {
		case Drawables.DENSITY_MEDIUM:
			return Drawables.FOLDER_MDPI;
		case Drawables.DENSITY_HIGH:
			return Drawables.FOLDER_HDPI;
		case Drawables.DENSITY_XHIGH:
			return Drawables.FOLDER_XHDPI;
		default:
			return Drawables.FOLDER_XXHDPI;
		}
	}
}
