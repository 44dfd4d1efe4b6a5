package org.pelrirel.android.v6.util;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.view.village.VillageView;

/**
 * Drawable ids of the small pictograms and icons picked by a code from the server.
 */
public final class IconUtils {

	private IconUtils() {
	}

	/**
	 * The small settlement pictogram shown beside the settlement name in a view's title. Types
	 * follow VillageView's VILLAGE_* codes; an unknown type gets the province pictogram.
	 */
	public static int getDefaultPictogram(int settlementType) {
		switch (settlementType) {
			case VillageView.VILLAGE_CAPITAL:
				return R.drawable.img_pictogram_small_capital;
			case VillageView.VILLAGE_COLONY:
				return R.drawable.img_pictogram_small_colony;
			case VillageView.VILLAGE_TRADING_POST:
				return R.drawable.img_pictogram_small_trading_post;
			case VillageView.VILLAGE_MILITARY_POST:
			case VillageView.VILLAGE_MILITARY_POST_WITH_WALL:
				return R.drawable.img_pictogram_small_military_post;
			case VillageView.VILLAGE_VASSAL:
				return R.drawable.img_pictogram_small_vassal;
			case VillageView.VILLAGE_ALLIANCE_CASTLE_WITH_FORTIFICATIONS:
			case VillageView.VILLAGE_ALLIANCE_CASTLE:
				return R.drawable.img_pictogram_small_castle;
			case VillageView.VILLAGE_ALLIANCE_RALLY_POINT_WITH_FORTIFICATIONS:
			case VillageView.VILLAGE_ALLIANCE_RALLY_POINT:
				return R.drawable.img_pictogram_small_rally_point;
			default:
				return R.drawable.img_pictogram_small_province;
		}
	}

	/**
	 * The larger pictogram of the village top bar, by the same type codes.
	 */
	public static int getVillagePrictogram(int villageType) {
		switch (villageType) {
			case VillageView.VILLAGE_CAPITAL:
				return R.drawable.img_pictogram_capital;
			case VillageView.VILLAGE_COLONY:
				return R.drawable.img_pictogram_colony;
			case VillageView.VILLAGE_TRADING_POST:
				return R.drawable.img_pictogram_trading_post;
			case VillageView.VILLAGE_MILITARY_POST:
			case VillageView.VILLAGE_MILITARY_POST_WITH_WALL:
				return R.drawable.img_pictogram_military_post;
			case VillageView.VILLAGE_VASSAL:
				return R.drawable.img_pictogram_vassal;
			case VillageView.VILLAGE_ALLIANCE_CASTLE_WITH_FORTIFICATIONS:
			case VillageView.VILLAGE_ALLIANCE_CASTLE:
				return R.drawable.img_pictogram_castle;
			case VillageView.VILLAGE_ALLIANCE_RALLY_POINT_WITH_FORTIFICATIONS:
			case VillageView.VILLAGE_ALLIANCE_RALLY_POINT:
				return R.drawable.img_pictogram_rally_point;
			default:
				return R.drawable.img_pictogram_province;
		}
	}

	/**
	 * Categories run from 1 to 5, each with its own colour; values outside are clamped. Category 1
	 * shares its icon with the neutral happiness of alliance holdings.
	 */
	public static int getHapinessCategoryIcon(int category) {
		if (category <= 1) {
			return R.drawable.img_res_happiness_1;
		}
		switch (category) {
			case 2:
				return R.drawable.img_res_happiness_2;
			case 3:
				return R.drawable.img_res_happiness_3;
			case 4:
				return R.drawable.img_res_happiness_4;
			default:
				return R.drawable.img_res_happiness_5;
		}
	}

	/**
	 * The level comes as text, "1" (low) to "3" (high). Higher numbers get the high icon and
	 * anything that is not a number the low one.
	 */
	public static int getBarbarianThreatLevelIcon(String threatLevel) {
		int level;
		try {
			level = Integer.parseInt(threatLevel.trim());
		} catch (NumberFormatException e) {
			level = 1;
		}
		if (level <= 1) {
			return R.drawable.img_barbarian_threat_1;
		} else if (level == 2) {
			return R.drawable.img_barbarian_threat_2;
		}
		return R.drawable.img_barbarian_threat_3;
	}

	/**
	 * The flag of a language code; a language without its own flag gets a neutral one.
	 */
	public static int getSmallFlagIcon(String languageCode) {
		if ("en".equals(languageCode)) {
			return R.drawable.img_flag_small_en;
		} else if ("de".equals(languageCode)) {
			return R.drawable.img_flag_small_de;
		} else if ("fr".equals(languageCode)) {
			return R.drawable.img_flag_small_fr;
		} else if ("es".equals(languageCode)) {
			return R.drawable.img_flag_small_es;
		} else if ("it".equals(languageCode)) {
			return R.drawable.img_flag_small_it;
		} else if ("ru".equals(languageCode)) {
			return R.drawable.img_flag_small_ru;
		} else if ("tr".equals(languageCode)) {
			return R.drawable.img_flag_small_tr;
		} else if ("ar".equals(languageCode)) {
			return R.drawable.img_flag_small_ar;
		} else if ("fa".equals(languageCode)) {
			return R.drawable.img_flag_small_fa;
		}
		return R.drawable.img_flag_small_default;
	}

	/**
	 * Resource types: 1 wood, 2 iron, 3 stone, 4 gold, 5 diamonds. Any other type falls back to
	 * the wood icon.
	 */
	public static int getResourceIconBig(int resourceType) {
		switch (resourceType) {
			case 2:
				return R.drawable.img_res_big_iron;
			case 3:
				return R.drawable.img_res_big_stone;
			case 4:
				return R.drawable.img_res_big_gold;
			case 5:
				return R.drawable.img_res_big_diamonds;
			default:
				return R.drawable.img_res_big_wood;
		}
	}
}
