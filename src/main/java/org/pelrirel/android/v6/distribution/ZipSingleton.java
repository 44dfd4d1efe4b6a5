/*
 * Serves ZipResourceFile archives from the app's expansion storage and keeps each one in a static
 * field so it is opened only once. getInstance decides whether a lookup is needed. getZipFile maps
 * a module name to its own cached localised archive, which getLocalisedZipFile finds by scanning
 * the expansion folder. When there is no localised archive, getZipFile falls back to the main
 * expansion archive and creates it on first use. clearFileReferences drops the per-module archives
 * but keeps the main one, so the next module request scans the folder again.
 */
package org.pelrirel.android.v6.distribution;

import android.content.Context;
import android.util.Log;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.File;
import java.io.IOException;

import org.pelrirel.android.v6.PelriRelV6App;

public class ZipSingleton {

	private static ZipResourceFile mainZipFile;
	private static ZipResourceFile villageZipFile;
	private static ZipResourceFile unitsZipFile;
	private static ZipResourceFile greatPeopleZipFile;
	private static ZipResourceFile globalMapZipFile;
	private static ZipResourceFile questsZipFile;
	private static ZipResourceFile developmentsZipFile;

	/**
	 * The cached main archive is returned without locking when it already exists and either the
	 * realm type is not 101 or 102 or module is null. Every other call locks ZipResourceFile.class
	 * and runs the full lookup. For example, with realm 101 and module "units", every call goes
	 * through getZipFile.
	 */
	public static ZipResourceFile getInstance(Context context, String module) {
		boolean supportedRealm = PelriRelV6App.getRealmType() == 101
				|| PelriRelV6App.getRealmType() == 102;
		ZipResourceFile zipFile = null;
		if (mainZipFile == null || (supportedRealm && module != null)) {
			synchronized (ZipResourceFile.class) {
				zipFile = getZipFile(context, module);
			}
		} else {
			Log.d("kor1", "returning MAIN zip file");
			zipFile = mainZipFile;
		}
		return zipFile;
	}

	private static ZipResourceFile getZipFile(Context context, String module) {
		boolean supportedRealm = PelriRelV6App.getRealmType() == 101
				|| PelriRelV6App.getRealmType() == 102;
		if (module != null && supportedRealm) {
			Log.d("kor1", "trying to get LOCALISED zip file for module: "
					+ module);
			int videType = -1;
			// Module names become an internal code. An unknown name keeps -1, matches no case
			// below and so ends with the main archive.
			switch (module) {
			case "global_map":
				videType = 2;
				break;
			case "village":
				videType = 0;
				break;
			case "units":
				videType = 3;
				break;
			case "great_people":
				videType = 1;
				break;
			case "quest":
				videType = 4;
				break;
			case "developments":
				videType = 5;
				break;
			default:
				break;
			}
			switch (videType) {
			case 2:
				if (globalMapZipFile == null) {
					globalMapZipFile = getLocalisedZipFile(context, module);
				}
				// When no localised file was found, the field stays null. The break then falls
				// through to the main archive, and the next call for this module scans the folder
				// again.
				if (globalMapZipFile != null) {
					Log.d("kor1",
							"returning LOCALISED zip file for module GLOBAL_MAP");
					return globalMapZipFile;
				}
				break;
			case 0:
				if (villageZipFile == null) {
					villageZipFile = getLocalisedZipFile(context, module);
				}
				if (villageZipFile != null) {
					Log.d("kor1",
							"returning LOCALISED zip file for module VILLAGE");
					return villageZipFile;
				}
				break;
			case 3:
				if (unitsZipFile == null) {
					unitsZipFile = getLocalisedZipFile(context, module);
				}
				if (unitsZipFile != null) {
					Log.d("kor1",
							"returning LOCALISED zip file for module UNITS");
					return unitsZipFile;
				}
				break;
			case 1:
				if (greatPeopleZipFile == null) {
					// The great_people module looks for files prefixed "people_faces" rather than
					// its own module name.
					greatPeopleZipFile = getLocalisedZipFile(context, "people_faces");
				}
				if (greatPeopleZipFile != null) {
					Log.d("kor1",
							"returning LOCALISED zip file for module GREAT_PEOPLE");
					return greatPeopleZipFile;
				}
				break;
			case 4:
				if (questsZipFile == null) {
					questsZipFile = getLocalisedZipFile(context, module);
				}
				if (questsZipFile != null) {
					Log.d("kor1",
							"returning LOCALISED zip file for module QUESTS");
					return questsZipFile;
				}
				break;
			case 5:
				if (developmentsZipFile == null) {
					developmentsZipFile = getLocalisedZipFile(context, module);
				}
				if (developmentsZipFile != null) {
					Log.d("kor1",
							"returning LOCALISED zip file for module DEVELOPMENTS");
					return developmentsZipFile;
				}
				break;
			default:
				break;
			}
		}
		if (mainZipFile == null) {
			Log.d("kor1", "creating MAIN zip file");
			try {
				// Main version XAPKHelper.OBB_VERSION_CODE and patch version 0 are passed. On
				// IOException the field stays null, null is returned, and a later call tries
				// again.
				mainZipFile = APKExpansionSupport.getAPKExpansionZipFile(
						context, XAPKHelper.OBB_VERSION_CODE, 0);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		Log.d("kor1", "getting MAIN zip file");
		return mainZipFile;
	}

	/**
	 * Opens the first listed file whose name starts with the module prefix and contains the realm
	 * number as text. For example, with realm 102 and module "units", a file "units_102.obb"
	 * matches, and so would "units_1023.obb". Returns null when nothing matches or when every
	 * match fails to open.
	 */
	private static ZipResourceFile getLocalisedZipFile(Context ctx, String module) {
		ZipResourceFile zipFile = null;
		String apkFileName = XAPKHelper.getApkExpansionPath(ctx);
		File obbFolder = new File(apkFileName);
		File[] files = obbFolder.listFiles();
		// listFiles gives null when the path is not a readable directory. In that case there is
		// nothing to scan.
		if (files == null) {
			return zipFile;
		}
		for (File file : files) {
			String name = file.getName();
			int realm = PelriRelV6App.getRealmType();
			if (name.startsWith(module) && name.contains(String.valueOf(realm))) {
				String absFilePath = file.getAbsolutePath();
				String[] filePathArr = new String[1];
				filePathArr[0] = absFilePath;
				try {
					zipFile = APKExpansionSupport.getResourceZipFile(filePathArr);
					// Scanning stops at the first file that opens. A file that throws is only
					// printed, and the loop goes on to later candidates. listFiles has no fixed
					// order, so when several files match, which one wins is not fixed.
					break;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return zipFile;
	}

	/**
	 * mainZipFile is deliberately kept, so getInstance can still return it without a rescan.
	 */
	public static void clearFileReferences() {
		villageZipFile = null;
		greatPeopleZipFile = null;
		globalMapZipFile = null;
		unitsZipFile = null;
		questsZipFile = null;
		developmentsZipFile = null;
	}

}
