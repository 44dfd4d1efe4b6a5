package org.pelrirel.android.v6.util;

import android.content.Context;

import java.io.File;

import org.pelrirel.android.v6.distribution.XAPKHelper;

/**
 * Image-pack files in the expansion folder, by file name.
 */
public final class AssetUtil {

	private AssetUtil() {
	}

	/**
	 * A phone village pack, named with "_80", is renamed without it once the packs are scanned, so
	 * either name counts.
	 */
	public static boolean obbFilExists(Context context, String fileName) {
		String folder = XAPKHelper.getApkExpansionPath(context);
		return new File(folder, fileName).isFile()
				|| new File(folder, fileName.replace("_80", "")).isFile();
	}

	public static void deleteObbFile(Context context, String fileName) {
		new File(XAPKHelper.getApkExpansionPath(context), fileName).delete();
	}
}
