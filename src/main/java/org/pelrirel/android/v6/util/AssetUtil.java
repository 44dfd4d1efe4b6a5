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

	public static boolean obbFilExists(Context context, String fileName) {
		return new File(XAPKHelper.getApkExpansionPath(context), fileName).isFile();
	}

	public static void deleteObbFile(Context context, String fileName) {
		new File(XAPKHelper.getApkExpansionPath(context), fileName).delete();
	}
}
