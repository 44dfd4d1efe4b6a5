// Stand-in for the APK expansion zip library class of this name: only the members this project
// calls, written over java.util.zip. Expansion files are looked up in the app's OBB folder as
// main.<version>.<package>.obb and patch.<version>.<package>.obb. When the context has no OBB
// folder (as under Robolectric), <external storage>/Android/obb/<package> is used.
package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class APKExpansionSupport {

	private APKExpansionSupport() {
	}

	/**
	 * Opens the main and then the patch expansion file, skipping a version of 0 or less and a file
	 * that is not there. With neither present the result holds no files.
	 */
	public static ZipResourceFile getAPKExpansionZipFile(Context context, int mainVersion,
			int patchVersion) throws IOException {
		List<String> paths = new ArrayList<String>();
		String packageName = context.getPackageName();
		File obbDir = context.getObbDir();
		File externalStorage = Environment.getExternalStorageDirectory();
		if (obbDir == null && externalStorage != null) {
			obbDir = new File(externalStorage, "Android/obb/" + packageName);
		}
		if (obbDir != null) {
			addIfPresent(paths, new File(obbDir, "main." + mainVersion + "." + packageName + ".obb"),
					mainVersion);
			addIfPresent(paths, new File(obbDir, "patch." + patchVersion + "." + packageName
					+ ".obb"), patchVersion);
		}
		return getResourceZipFile(paths.toArray(new String[paths.size()]));
	}

	public static ZipResourceFile getResourceZipFile(String[] paths) throws IOException {
		ZipResourceFile resourceFile = new ZipResourceFile();
		try {
			for (String path : paths) {
				resourceFile.addZipFile(new File(path));
			}
		} catch (IOException e) {
			resourceFile.close();
			throw e;
		}
		return resourceFile;
	}

	private static void addIfPresent(List<String> paths, File file, int version) {
		if (version > 0 && file.isFile()) {
			paths.add(file.getAbsolutePath());
		}
	}
}
