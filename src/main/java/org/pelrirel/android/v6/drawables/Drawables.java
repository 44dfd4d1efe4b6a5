/*
 * Loads bitmaps for units, great-people skills and perks, great-people portraits and developments.
 * Each nested class pairs a name with a path pattern that has two %s slots and passes both to
 * getImage. getImage asks one shared ImageFileHunter for a matching file and its density, then
 * decodes it. A missing or undecodable image comes back as null instead of an exception, except in
 * Units.getBgr, which throws for an unsupported unit type.
 */
package org.pelrirel.android.v6.drawables;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.Pair;

import java.io.IOException;

import org.pelrirel.android.v6.util.CustomLocaleUtil;
import org.pelrirel.android.v6.util.DisplayUtil;
import org.pelrirel.android.v6.util.ImageUtil;
import org.pelrirel.android.v6.util.Tags;
import org.pelrirel.android.v6.util.Unit;

public final class Drawables {

	public static final int DENSITY_LOW = 120;
	public static final int DENSITY_MEDIUM = 160;
	public static final int DENSITY_TV = 213;
	public static final int DENSITY_HIGH = 240;
	public static final int DENSITY_XHIGH = 320;
	public static final int DENSITY_XXHIGH = 480;
	public static final int DENSITY_XXXHIGH = 640;

	public static final String FOLDER_LDPI = "ldpi/";
	public static final String FOLDER_MDPI = "mdpi/";
	public static final String FOLDER_TVDPI = "tvdpi/";
	public static final String FOLDER_HDPI = "hdpi/";
	public static final String FOLDER_XHDPI = "xhdpi/";
	public static final String FOLDER_XXHDPI = "xxhdpi/";
	public static final String FOLDER_XXXHDPI = "xxxhdpi/";

	/**
	 * Only these four densities are searched. ldpi, tvdpi and xxxhdpi are not in the list.
	 */
	private static final int[] DENSITIES_TO_SEARCH_IN = { DENSITY_MEDIUM,
			DENSITY_HIGH, DENSITY_XHIGH,
			DENSITY_XXHIGH
	};
	/**
	 * Built once when the class loads, using the device density at that moment, and shared by
	 * every nested class.
	 */
	private static ImageFileHunter fileHunter = new ImageFileHunter(
			DisplayUtil.getDeviceDensity(), DENSITIES_TO_SEARCH_IN);

	/**
	 * The density returned with the path is passed to the decoder together with the file. The
	 * result is null when the hunter finds nothing, when decoding throws or when decoding yields
	 * null; only the last case is logged.
	 */
	private static Bitmap getImage(String name, String pathPattern) {
		Pair<String, Integer> filePair = fileHunter.huntImagePath(pathPattern,
				name);
		Bitmap image = null;
		if (filePair != null) {
			String filePath = filePair.first;
			int density = filePair.second;
			try {
				image = ImageUtil.getBitmapFromFile(filePath, density, null,
						false);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (image == null) {
				Log.e(Tags.getTag(Drawables.class),
						"Failed to construct a bitmap from path: " + filePath);
			}
		}
		return image;
	}

	public static final class Units {
		private static final String UNITS_PATTERN = "units/%simg_i%s.png";
		private static final String UNITS_BGR_PATTERN = "units/%sbgr_%s.png";

		public static Bitmap get(String unitName) {
			return getImage(unitName, UNITS_PATTERN);
		}

		/**
		 * The unit code is resolved to its type, which chooses the background name. LIGHT maps to
		 * "common", so a light unit's name becomes "bgr_common.png" in the pattern.
		 */
		public static Bitmap getBgr(String unitcode) {
			Unit.UnitType type = Unit.forCode(unitcode).getType();
			String typeStr;
			switch (type) {
			case LIGHT:
				typeStr = "common";
				break;
			case ELITE:
				typeStr = "elite";
				break;
			case HEAVY:
				typeStr = "heavy";
				break;
			default:
				throw new IllegalArgumentException("Wrong unit name!");
			}
			return getImage(typeStr, UNITS_BGR_PATTERN);
		}
	}

	public static final class GreatPeopleSkills {
		public static final String ROOT = "great_people_skills/";
		private static final String TALENT_IMG_PATH_PATTERN = ROOT
				+ "%sskill_%s.png";
		private static final String TALENT_OTHER_IMG_PATH_PATTERN = ROOT
				+ "%s%s.png";

		public static Bitmap getPerk(String name) {
			return getImage(name, TALENT_OTHER_IMG_PATH_PATTERN);
		}

		public static Bitmap getSkill(int skillId) {
			// The id becomes a decimal string. For example, 7 fills the pattern as "skill_7.png".
			return getSkill(String.valueOf(skillId));
		}

		public static Bitmap getSkill(String skillName) {
			return getImage(skillName, TALENT_IMG_PATH_PATTERN);
		}

	}

	public static final class GreatPeople {
		public static final String ROOT = "great_people/";
		private static final String GREAT_PEOPLE_TYPE_PATTERN_DIGITS = "person_0%s";
		private static final String GREAT_PEOPLE_TYPE_PATTERN = "person_%s";
		private static final String GREAT_PEOPLE_STAGE_PATTERN_DIGITS = "_stage_0%s.png";
		private static final String GREAT_PEOPLE_STAGE_PATTERN = "_stage_%s.png";
		private static final String GREAT_BABY_PATTERN = ROOT + "%sbaby/baby_%s.png";

		/**
		 * Type 0 means a baby. It uses gender as the file name and ignores stage. Other types and
		 * stages are zero-padded below 10: type 3 and stage 12 give "person_03_stage_12.png" under
		 * "great_people/%s" plus the gender folder.
		 */
		public static Bitmap get(String gender, int type, int stage) {
			Bitmap image;
			if (type == 0) { // baby
				image = Drawables.getImage(gender, GREAT_BABY_PATTERN);
			} else {
				String typeStr;
				if (type < 10) {
					typeStr = CustomLocaleUtil.formatWithLocale(
							GREAT_PEOPLE_TYPE_PATTERN_DIGITS, type);
				} else {
					typeStr = CustomLocaleUtil.formatWithLocale(
							GREAT_PEOPLE_TYPE_PATTERN, type);
				}
				String stageStr;
				if (stage < 10) {
					stageStr = CustomLocaleUtil.formatWithLocale(
							GREAT_PEOPLE_STAGE_PATTERN_DIGITS, stage);
				} else {
					stageStr = CustomLocaleUtil.formatWithLocale(
							GREAT_PEOPLE_STAGE_PATTERN, stage);
				}
				String gpTypeName = typeStr + stageStr;
				// Gender becomes part of the pattern itself rather than a format argument. Only
				// the two %s slots are left for the hunter to fill.
				String pathPattern = ROOT + "%s" + gender + "/%s";
				image = Drawables.getImage(gpTypeName, pathPattern);
			}
			return image;
		}

	}

	public static final class Developments {
		private static final String DEVELOPMENTS_PATTERN = "developments/%simg_%s.png";
		/**
		 * Same lookup as the full-size image, but the file name ends in "_s".
		 */
		private static final String DEVELOPMENTS_PATTERN_SMALL = "developments/%simg_%s_s.png";

		public static Bitmap get(String devName) {
			return getImage(devName, DEVELOPMENTS_PATTERN);
		}

		public static Bitmap getSmall(String devName) {
			return getImage(devName, DEVELOPMENTS_PATTERN_SMALL);
		}

	}
}
