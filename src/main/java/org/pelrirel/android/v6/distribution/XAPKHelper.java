package org.pelrirel.android.v6.distribution;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the expansion files live: the main file of OBB_VERSION_CODE and the image packs the game
 * downloads later.
 */
public class XAPKHelper {

	/**
	 * Version of the main expansion file, main.&lt;version&gt;.&lt;package&gt;.obb.
	 */
	public static final int OBB_VERSION_CODE = 638;

	/**
	 * The app's OBB folder, or &lt;external storage&gt;/Android/obb/&lt;package&gt; when the
	 * context has none: the folder the expansion zip library reads. Null without either.
	 */
	public static String getApkExpansionPath(Context context) {
		File obbDir = context.getObbDir();
		File externalStorage = Environment.getExternalStorageDirectory();
		if (obbDir == null && externalStorage != null) {
			obbDir = new File(externalStorage, "Android/obb/" + context.getPackageName());
		}
		return obbDir == null ? null : obbDir.getAbsolutePath();
	}
}
