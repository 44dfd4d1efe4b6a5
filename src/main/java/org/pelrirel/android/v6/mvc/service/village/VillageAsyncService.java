/*
 * Declares the server calls made from the village: loading the capital or another village, and
 * loading the screen behind each building or menu. Every method carries its own server method id,
 * and the ids are unique within this interface. Most screens are declared as BaseEntity, while a
 * few, such as the build screen, building info, settings and the tavern menu, name their own
 * entity type.
 */
package org.pelrirel.android.v6.mvc.service.village;

import java.util.Map;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;
import org.pelrirel.android.v6.mvc.entity.build.BuildScreenEntity;
import org.pelrirel.android.v6.mvc.entity.build.BuildScreenPricesEntity;
import org.pelrirel.android.v6.mvc.entity.build.BuildingInfoEntity;
import org.pelrirel.android.v6.mvc.entity.commandcenter.attack.AttackEntity;
import org.pelrirel.android.v6.mvc.entity.common.RequestResultEntity;
import org.pelrirel.android.v6.mvc.entity.diary.ActivityLogEntity;
import org.pelrirel.android.v6.mvc.entity.settings.SettingsEntity;
import org.pelrirel.android.v6.mvc.entity.tavern.TavernHomeMenuEntity;
import org.pelrirel.android.v6.mvc.entity.village.VillageEntity;
import org.pelrirel.android.v6.mvc.service.AsyncService;
import org.pelrirel.android.v6.mvc.service.annotation.Param;
import org.pelrirel.android.v6.mvc.service.annotation.ServiceMethod;

/**
 * Obtained from AsyncServiceFactory.createAsyncService with this interface and a callback. Each
 * reply then reaches that callback's onServiceResult.
 */
public interface VillageAsyncService extends AsyncService {
	/**
	 * Takes no arguments, unlike loadVillage, which names the village by villageId.
	 */
	@ServiceMethod("1101")
	public VillageEntity loadCapital();

	/**
	 * The image packs on the device changed; the reply is the capital for them.
	 */
	@ServiceMethod("1102")
	public VillageEntity updateViews(@Param("supportedViews") Map<String, Map<String, String>> views);

	@ServiceMethod("1103")
	public VillageEntity loadVillage(@Param("villageId") int villageId);

	/**
	 * auto is true when the village opens the log by itself, not at the player's tap.
	 */
	@ServiceMethod("1104")
	public ActivityLogEntity loadActivityLog(@Param("auto") boolean auto);

	@ServiceMethod("1105")
	public BaseEntity loadPolls(@Param("isSmallScreen") boolean smallScreen);

	@ServiceMethod("1106")
	public RequestResultEntity dontShowWheelPopup();

	/**
	 * Returns the same BuildScreenEntity type that BuildAsyncService's queue calls return for a
	 * category.
	 */
	@ServiceMethod("1107")
	public BuildScreenEntity loadBuildScreen(@Param("category") int category);

	@ServiceMethod("1108")
	public BaseEntity loadSearch();

	@ServiceMethod("1109")
	public BaseEntity loadAlliance();

	@ServiceMethod("1110")
	public BaseEntity loadCreateAlliance();

	@ServiceMethod("1111")
	public BaseEntity loadAllTrainings();

	@ServiceMethod("1112")
	public BaseEntity loadHouses();

	@ServiceMethod("1113")
	public BaseEntity loadEmail();

	@ServiceMethod("1114")
	public BaseEntity loadRanking();

	@ServiceMethod("1115")
	public SettingsEntity loadSettings();

	@ServiceMethod("1116")
	public BaseEntity loadSpecialOffer();

	@ServiceMethod("1117")
	public BaseEntity loadBarbarianThreat();

	@ServiceMethod("1118")
	public BaseEntity loadResources();

	@ServiceMethod("1119")
	public BaseEntity loadCommercialItinerary();

	/**
	 * The command center loads as an AttackEntity, the type that AttackAsyncService.load and
	 * attack also return.
	 */
	@ServiceMethod("1120")
	public AttackEntity loadCommandCenter();

	/**
	 * typeId names the building type, the same key that BuildAsyncService.build sends.
	 */
	@ServiceMethod("1121")
	public BuildingInfoEntity loadBuildingInfo(@Param("typeId") int typeId);

	@ServiceMethod("1122")
	public BaseEntity loadBarracks(@Param("type") int type);

	@ServiceMethod("1123")
	public BaseEntity loadImperialRoad(@Param("type") int type);

	@ServiceMethod("1124")
	public BaseEntity loadPalace();

	@ServiceMethod("1125")
	public BaseEntity loadWonders();

	/**
	 * 1126 is CommonAsyncService.claimAppRatedReward.
	 */
	@ServiceMethod("1127")
	public BaseEntity loadDepotStation(@Param("isSmallScreen") boolean smallScreen);

	@ServiceMethod("1128")
	public BaseEntity loadFarms();

	@ServiceMethod("1129")
	public BaseEntity loadBank();

	@ServiceMethod("1130")
	public BaseEntity loadTemple();

	/**
	 * Loads the tavern menu only; the ticket calls are in TavernAsyncService.
	 */
	@ServiceMethod("1131")
	public TavernHomeMenuEntity loadTavern();

	/**
	 * The Great Temple calls answer with the village as it is afterwards.
	 */
	@ServiceMethod("1132")
	public VillageEntity repairGreatTemple();

	@ServiceMethod("1133")
	public VillageEntity destroyGreatTemple();

	/**
	 * Takes no id, whereas GlobalMapAsyncService.loadProfile takes a userId.
	 */
	@ServiceMethod("1134")
	public BaseEntity loadMyProfile();

	@ServiceMethod("1135")
	public BaseEntity loadPolitics();

	/**
	 * The prices of a development from level start on.
	 */
	@ServiceMethod("1136")
	public BuildScreenPricesEntity loadBuildPrices(@Param("start") int start,
			@Param("developmentId") int developmentId, @Param("isScience") boolean isScience);

	@ServiceMethod("1137")
	public BaseEntity loadNews(@Param("hasNews") boolean hasNews);

	@ServiceMethod("1138")
	public BaseEntity loadActiveBoss();

	@ServiceMethod("1139")
	public BaseEntity loadUpcomingBoss();

	/**
	 * The halloween and winter events have separate loads, the same two kinds that a HolidayEvent
	 * widget's type tells apart.
	 */
	@ServiceMethod("1140")
	public BaseEntity loadHalloweenEvent();

	@ServiceMethod("1141")
	public BaseEntity loadWinterEvent();
}
