/*
 * Application subclass that keeps process-wide game session state in static fields and sets up the
 * process when it starts. The holdings map sorts the player's settlements into three categories;
 * the set methods fill it, and loadNext and loadPrevious step through the category of the current
 * settlement, rewriting the current settlement fields (id, number, type, name) as they go. Vassal
 * ids live in an insertion-ordered set, with an array copy that is rebuilt only after the set
 * changes. onCreate fixes orientation and soft-input rules for each new activity, publishes the
 * instance and cookie store, and picks a language. Once setLocale has chosen a locale, it is
 * applied again whenever an activity is created or the configuration no longer matches it.
 */
package org.pelrirel.android.v6;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.PersistentCookieStore;
import com.vk.sdk.VKSdk;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.pelrirel.android.v6.activity.DispatcherActivity;
import org.pelrirel.android.v6.activity.LoginActivity;
import org.pelrirel.android.v6.config.ReleaseConfigurations;
import org.pelrirel.android.v6.custom.fonts.FontsOverride;
import org.pelrirel.android.v6.mvc.entity.GlobalData;
import org.pelrirel.android.v6.mvc.entity.levels.LevelData;
import org.pelrirel.android.v6.mvc.entity.village.HoldingItem;
import org.pelrirel.android.v6.mvc.entity.village.VillageEntity;
import org.pelrirel.android.v6.mvc.view.village.VillageView;
import org.pelrirel.android.v6.util.CustomLocaleUtil;
import org.pelrirel.android.v6.util.DisplayUtil;
import org.pelrirel.android.v6.util.IndexedLinkedHashMap;

public class PelriRelV6App extends Application {
	private static final String	TAG						 = PelriRelV6App.class.getSimpleName();
	/**
	 * Marker for an unknown coordinate; clearSettlementInfo puts all four coordinate fields back
	 * to it.
	 */
	public static final int		NOT_SET					 = -1;
	public static final String	SERIF					 = "SERIF";
	public static final String	MONOSPACE				 = "MONOSPACE";
	/**
	 * Created on first use in getGoogleAnalyticsTracker and reused after that.
	 */
	private Tracker				gaTracker;
	private static String		assetMountPath			 = null;
	/**
	 * Empty until setBaseURL is called; getBaseURL logs an error while it is empty but still
	 * returns it.
	 */
	public static String		BASE_URL				 = "";
	public static boolean		isGPlayServiceDialogShowed;

	// v6 fields
	private static PelriRelV6App		instance;
	/**
	 * Null until onCreate creates it.
	 */
	private static PersistentCookieStore	cookieStore;

	/**
	 * Returns the shared SparseArray itself, so any change a caller makes alters the state that
	 * loadNext, loadPrevious and the holding checks read.
	 */
	public static SparseArray<IndexedLinkedHashMap<Integer, HoldingItem>> getHoldings() {
		return holdings;
	}

	/**
	 * Null until onCreate has run.
	 */
	public static PelriRelV6App getInstance() {
		return instance;
	}

	/**
	 * Describes the settlement now shown; the setters or loadNext and loadPrevious write these
	 * fields.
	 */
	private static int					  currentSettlementId;
	private static String					currentSettlementName;
	private static int					  currentSettlementNumber;
	private static int					  currentSettlementType;
	private static LevelData				levelUpData;
	private static int					  userCapitalX			  = NOT_SET;
	private static int					  userCapitalY			  = NOT_SET;
	private static boolean				  hasAlliance;
	private static int					  userCurrentCityX		  = NOT_SET;
	private static int					  userCurrentCityY		  = NOT_SET;
	private static String					language				  = "en";
	private static int					  allianceId			  = 0;
	private static boolean					isApplicationVisible;
	private static boolean					isLowMemoryDevice;
	private static boolean					isBabySitter			  = false;
	private static boolean					showGuestRegister;
	/**
	 * Set back to null by clearRealmState.
	 */
	private static Map<String, GlobalData.LockedFeatureInfo> lockedFeatures;
	private static boolean					isGoogleBillingAvailable  = true;
	private int							 appScreenOrientation;
	private int							 windowSoftInputModeDispatcher;
	private int							 windowSoftInputModeLogin;
	/**
	 * The set is backed by a WeakHashMap, so a listener that nothing else references drops out
	 * without being unregistered.
	 */
	private Set<OnLocaleChangedListener>	localeChangedListeners	= Collections.newSetFromMap(new WeakHashMap<OnLocaleChangedListener, Boolean>());
	/**
	 * Null until setLocale is first called; while it is null, checkLocale does nothing.
	 */
	private Locale						currentLocale;

	/**
	 * Keys into holdings: provinces and colonies share 0, trade and military posts share 1, and
	 * castles and rally points share 2.
	 */
	private interface HoldingCategory {
		int FROM_PROVINCE   = 0;
		int FROM_COMMERSE_P = 1;
		int FROM_CASTLE	 = 2;
	}

	/**
	 * One map per category, keyed by holding id; its insertion order sets the order that loadNext
	 * and loadPrevious step through.
	 */
	private static SparseArray<IndexedLinkedHashMap<Integer, HoldingItem>>
												holdings					=
																	new SparseArray<IndexedLinkedHashMap<Integer, HoldingItem>>();
	/**
	 * The per-type paths are written by setMountedAssetPath and cleared by resetMountedPaths.
	 */
	private static String					   assetVillageMountPath;
	private static String					   assetMapMountPath;
	private static String					   assetGreatPeopleMountPath;
	private static String					   assetAnimationsMountPath;
	private static String					   assetQuestsMountPath;
	private static String					   assetDevelopmentMountPath;
	private static String					   assetUnitsMountPath;
	private static int						  realmId;
	/**
	 * clearRealmState restores this default of 1.
	 */
	private static int						  realmType				  = 1;
	/**
	 * vassalIdsArray caches the contents of this set, and vassalIdsChanged marks it as out of
	 * date.
	 */
	private static Set<Integer>				 vassalIdsSet;
	private static int[]						vassalIdsArray;
	private static boolean					 vassalIdsChanged;

	public static void setLockedFeatures(
			Map<String, GlobalData.LockedFeatureInfo> lockedFeatures) {
		PelriRelV6App.lockedFeatures = lockedFeatures;
	}

	public static Map<String, GlobalData.LockedFeatureInfo> getLockedFeatures() {
		return lockedFeatures;
	}

	public static void setLevelUpData(LevelData levelUp) {
		levelUpData = levelUp;
	}

	public static LevelData getLevelUpData() {
		return levelUpData;
	}

	public PelriRelV6App() {
	}

	/**
	 * Resets per-realm state: holdings emptied, realm type 1, the four coordinates NOT_SET,
	 * baby-sitter off, locked features null. The realm id, current settlement fields, vassal ids
	 * and alliance fields keep their values.
	 */
	public static void clearRealmState() {
		clearHoldings();
		setRealmType(1);
		clearSettlementInfo();
		setIsBabySitter(false);
		setLockedFeatures(null);
	}

	public static int getRealmId() {
		return realmId;
	}

	public static void setRealmId(int realmId) {
		PelriRelV6App.realmId = realmId;
	}

	public static String getCurrentSettlementName() {
		return PelriRelV6App.currentSettlementName;
	}

	public static void setCurrentSettlementName(String name) {
		PelriRelV6App.currentSettlementName = name;
	}

	public static int getCurrentSettlemetnId() {
		return currentSettlementId;
	}

	public static void setCurrentSettlemetnId(int id) {
		PelriRelV6App.currentSettlementId = id;
	}

	public static int getCurrentSettlementType() {
		return currentSettlementType;
	}

	public static void setCurrentSettlementType(int currentSettlementType) {
		PelriRelV6App.currentSettlementType = currentSettlementType;
	}

	/**
	 * Provinces and colonies are counted together, so one province plus one colony gives true; if
	 * that category was never filled, the result is false.
	 */
	public static boolean hasMultipleProvinces() {
		LinkedHashMap<Integer, HoldingItem> holdingsList =
										  holdings.get(HoldingCategory.FROM_PROVINCE);
		return holdingsList != null ? holdingsList.size() > 1 : false;
	}

	public static void clearHoldings() {
		holdings.clear();
	}

	private static void clearSettlementInfo() {
		userCurrentCityX = NOT_SET;
		userCurrentCityY = NOT_SET;
		userCapitalX	 = NOT_SET;
		userCapitalY	 = NOT_SET;
	}

	/**
	 * The result depends on the current settlement type. Trade and military posts need more than
	 * one entry in category 1, castles and rally points more than one in category 2, and vassals
	 * more than one vassal id. Any other type, capitals and provinces included, gets false, as
	 * does a matching type whose category map is absent.
	 */
	public static boolean hasMultipleHoldings() {
		if (holdings.size() == 0
			&& (PelriRelV6App.vassalIdsSet == null || PelriRelV6App.vassalIdsSet
									.size() == 0)) {
			return false;
		}
		// trade and military posts
		if (PelriRelV6App.getCurrentSettlementType() == VillageView.VILLAGE_TRADING_POST || PelriRelV6App
									.getCurrentSettlementType() == VillageView.VILLAGE_MILITARY_POST) {
			LinkedHashMap<Integer, HoldingItem> providedHoldingList =
												  holdings.get(HoldingCategory.FROM_COMMERSE_P);
			if (providedHoldingList != null) {
				return providedHoldingList.size() > 1;
			}
		}
		// castles and rally points
		if (PelriRelV6App.getCurrentSettlementType() == VillageView.VILLAGE_ALLIANCE_CASTLE || PelriRelV6App
									.getCurrentSettlementType() == VillageView.VILLAGE_ALLIANCE_RALLY_POINT) {
			LinkedHashMap<Integer, HoldingItem> providedHoldingList =
												  holdings.get(HoldingCategory.FROM_CASTLE);
			if (providedHoldingList != null) {
				return providedHoldingList.size() > 1;
			}
		}
		// vassals
		if (PelriRelV6App.getCurrentSettlementType() == VillageView.VILLAGE_VASSAL) {
			return PelriRelV6App.vassalIdsSet != null
				   && PelriRelV6App.vassalIdsSet.size() > 1;
		}

		return false;
	}

	/**
	 * Returns null if no vassal id was ever added. The array is rebuilt only after addVassalId
	 * changed the set, otherwise the same array object comes back. Adding 5, 9, 5 gives the set
	 * {5, 9} and the array [5, 9].
	 */
	public static int[] getVassalsIds() {
		if (PelriRelV6App.vassalIdsSet == null) {
			return null;
		} else if (PelriRelV6App.vassalIdsChanged) {
			PelriRelV6App.vassalIdsArray =
					new int[PelriRelV6App.vassalIdsSet.size()];
			int i = 0;
			for (Integer id : PelriRelV6App.vassalIdsSet)
				PelriRelV6App.vassalIdsArray[i++] = id;
			PelriRelV6App.vassalIdsChanged = false;
		}
		return PelriRelV6App.vassalIdsArray;
	}

	public static void addVassalId(int id) {
		if (PelriRelV6App.vassalIdsSet == null) {
			PelriRelV6App.vassalIdsSet = new LinkedHashSet<Integer>();
		}
		// A duplicate id leaves the set unchanged, so the cached array is not marked out of date.
		boolean added = PelriRelV6App.vassalIdsSet.add(id);
		if (added) {
			PelriRelV6App.vassalIdsChanged = true;
		}
	}

	public static int getUserCapitalX() {
		return userCapitalX;
	}

	public static void setUserCapitalX(int userCapitalX) {
		PelriRelV6App.userCapitalX = userCapitalX;
	}

	public static int getUserCapitalY() {
		return userCapitalY;
	}

	public static void setUserCapitalY(int userCapitalY) {
		PelriRelV6App.userCapitalY = userCapitalY;
	}

	public static boolean getHasAlliance() {
		return hasAlliance;
	}

	public static void setHasAlliance(boolean hasAlliance) {
		PelriRelV6App.hasAlliance = hasAlliance;
	}

	public static String getBaseURL() {
		if (BASE_URL.length() == 0) {
			Log.e(TAG, "Base url not set!");
		}

		return BASE_URL;
	}

	public static void setBaseURL(String BASE_URL) {
		PelriRelV6App.BASE_URL = BASE_URL;
	}

	public static String getLanguage() {
		return language;
	}

	public static void setLanguage(String language) {
		PelriRelV6App.language = language;
	}

	public static int getRealmType() {
		return realmType;
	}

	public static void setRealmType(int realmType) {
		PelriRelV6App.realmType = realmType;
	}

	/**
	 * Four types count here, the fortified variants of castle and rally point among them.
	 */
	public static boolean isAllianceHolding(int currentVillageType) {
		return currentVillageType == VillageView.VILLAGE_ALLIANCE_CASTLE
			   || currentVillageType == VillageView.VILLAGE_ALLIANCE_CASTLE_WITH_FORTIFICATIONS
			   || currentVillageType == VillageView.VILLAGE_ALLIANCE_RALLY_POINT
			   || currentVillageType == VillageView.VILLAGE_ALLIANCE_RALLY_POINT_WITH_FORTIFICATIONS;
	}

	public static PersistentCookieStore getCookieStore() {
		return cookieStore;
	}

	public static int getCurrentSettlementNumber() {
		return currentSettlementNumber;
	}

	public static void setCurrentSettlementNumber(int currentSettlementNumber) {
		PelriRelV6App.currentSettlementNumber = currentSettlementNumber;
	}

	/**
	 * Advances to the next holding in the current category, wrapping from last to first; with 3
	 * items, index 2 goes to 0. Nothing happens when the category is unknown, holds at most one
	 * item or holds no finished holding. The name becomes the holding number as text, and the step
	 * repeats past holdings under construction.
	 */
	public static void loadNext() {
		IndexedLinkedHashMap<Integer, HoldingItem> holdingsList = getNextHoldingsList();
		if (holdingsList == null || holdingsList.size() <= 1 || !hasFinishedHolding(holdingsList)) {
			return;
		}
		// Stepping moves by position in the map's insertion order, not by id; from index 1 of 3
		// the next index is 2.
		int currentIndex = holdingsList.indexOfKey(currentSettlementId);
		int nextIndex = currentIndex + 1;
		if (nextIndex == holdingsList.size()) {
			nextIndex = 0;
		}

		HoldingItem next = holdingsList.valueAt(nextIndex);
		currentSettlementId = next.getId();
		currentSettlementNumber = next.getNumber();
		currentSettlementType = next.getType();
		// The holding number is formatted through CustomLocaleUtil with "%d", so number 3 gives
		// the name "3".
		currentSettlementName =
				CustomLocaleUtil.formatWithLocale("%d", currentSettlementNumber);
		// The recursion stops because the guard above found at least one finished holding in this
		// list.
		if (next.getIsUnderConstruction()) {
			loadNext();
		}
	}

	/**
	 * Maps the current settlement type to its category. Any other type leaves -1, and
	 * SparseArray.get returns null for that key because addHoldings only writes keys 0 to 2.
	 */
	private static IndexedLinkedHashMap<Integer, HoldingItem> getNextHoldingsList() {
		int holdingCategory = -1;

		if (currentSettlementType == VillageView.VILLAGE_CAPITAL
			|| currentSettlementType == VillageView.VILLAGE_PROVINCE
			|| currentSettlementType == VillageView.VILLAGE_COLONY) {
			holdingCategory = HoldingCategory.FROM_PROVINCE;
		} else if (currentSettlementType == VillageView.VILLAGE_TRADING_POST
				   || currentSettlementType == VillageView.VILLAGE_MILITARY_POST) {
			holdingCategory = HoldingCategory.FROM_COMMERSE_P;
		} else if (currentSettlementType == VillageView.VILLAGE_ALLIANCE_CASTLE
				   || currentSettlementType == VillageView.VILLAGE_ALLIANCE_RALLY_POINT) {
			holdingCategory = HoldingCategory.FROM_CASTLE;
		}

		return holdings.get(holdingCategory);
	}

	/**
	 * True as soon as one holding is not under construction; an empty map gives false.
	 */
	private static boolean hasFinishedHolding(
			IndexedLinkedHashMap<Integer, HoldingItem> holdingsList) {
		for (HoldingItem holding : holdingsList.values()) {
			if (!holding.getIsUnderConstruction()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Mirror of loadNext: steps back by one position and wraps from the first holding to the last,
	 * so index 0 of 3 goes to 2. It has the same guards and skips holdings under construction the
	 * same way.
	 */
	public static void loadPrevious() {
		IndexedLinkedHashMap<Integer, HoldingItem> holdingsList = getNextHoldingsList();
		if (holdingsList == null || holdingsList.size() <= 1 || !hasFinishedHolding(holdingsList)) {
			return;
		}
		int currentIndex = holdingsList.indexOfKey(currentSettlementId);
		int nextIndex = currentIndex - 1;
		if (nextIndex < 0) {
			nextIndex = holdingsList.size() - 1;
		}

		HoldingItem next = holdingsList.valueAt(nextIndex);
		currentSettlementId = next.getId();
		currentSettlementNumber = next.getNumber();
		currentSettlementType = next.getType();
		currentSettlementName =
				CustomLocaleUtil.formatWithLocale("%d", currentSettlementNumber);
		if (next.getIsUnderConstruction()) {
			loadPrevious();
		}
	}

	/**
	 * Each set method merges into its category rather than replacing it. Provinces and colonies
	 * share one category, trade and military posts another, castles and rally points a third.
	 */
	public static void setProvinces(
			VillageEntity.Holdings.Personal.ProvincesItem[] holdings) {
		addHoldings(HoldingCategory.FROM_PROVINCE, holdings);
	}

	public static void setColonies(
			VillageEntity.Holdings.Personal.ColoniesItem[] holdings) {
		addHoldings(HoldingCategory.FROM_PROVINCE, holdings);
	}

	public static void setTradePosts(
			VillageEntity.Holdings.Personal.TradePostsItem[] holdings) {
		addHoldings(HoldingCategory.FROM_COMMERSE_P, holdings);
	}

	public static void setMilitaryPosts(
			VillageEntity.Holdings.Personal.MilitaryPostsItem[] holdings) {
		addHoldings(HoldingCategory.FROM_COMMERSE_P, holdings);
	}

	public static void setCastles(
			VillageEntity.Holdings.Alliance.CastlesItem[] holdings) {
		addHoldings(HoldingCategory.FROM_CASTLE, holdings);
	}

	public static void setRallyPoints(VillageEntity.Holdings.Alliance.RallyPointsItem[] holdings) {
		addHoldings(HoldingCategory.FROM_CASTLE, holdings);
	}

	/**
	 * A null or empty array returns early, so no empty category is ever stored. An existing map is
	 * reused and an item with an id already present replaces the old entry. The put at the end
	 * stores a newly created map; for an existing one it puts back the same map.
	 */
	private static void addHoldings(int type, HoldingItem[] array) {
		if (array == null || array.length == 0) {
			return;
		}

		IndexedLinkedHashMap<Integer, HoldingItem> holdingsList = holdings.get(type);
		if (holdingsList == null) {
			holdingsList = new IndexedLinkedHashMap<Integer, HoldingItem>();
		}

		for (HoldingItem item : array) {
			holdingsList.put(item.getId(), item);
		}

		holdings.put(type, holdingsList);
	}

	public static int getUserCurrentCityX() {
		return userCurrentCityX;
	}

	public static void setUserCurrentCityX(int userCurrentCityX) {
		PelriRelV6App.userCurrentCityX = userCurrentCityX;
	}

	public static int getUserCurrentCityY() {
		return userCurrentCityY;
	}

	public static void setUserCurrentCityY(int userCurrentCityY) {
		PelriRelV6App.userCurrentCityY = userCurrentCityY;
	}

	public static int getAllianceId() {
		return allianceId;
	}

	public static void setAllianceId(int allianceId) {
		PelriRelV6App.allianceId = allianceId;
	}

	/**
	 * These two methods are the only writers of isApplicationVisible in this class; the lifecycle
	 * callbacks registered in onCreate do not set it.
	 */
	public static void applicationResumed() {
		isApplicationVisible = true;
	}

	public static void applicationPaused() {
		isApplicationVisible = false;
	}

	public static boolean isApplicationVisible() {
		return isApplicationVisible;
	}

	public static boolean isBabySitter() {
		return isBabySitter;
	}

	public static void setIsBabySitter(boolean isBabySitter) {
		PelriRelV6App.isBabySitter = isBabySitter;
	}

	public static boolean getShowGuestRegister() {
		return showGuestRegister;
	}

	public static void setShowGuestRegister(boolean showGuestRegister) {
		PelriRelV6App.showGuestRegister = showGuestRegister;
	}

	public static String getAssetMountPath() {
		return assetMountPath;
	}

	public static void setAssetMountPath(String assetMountPath) {
		PelriRelV6App.assetMountPath = assetMountPath;
	}

	/**
	 * Only the seven per-type paths are cleared; the base path for type 0 keeps its value.
	 */
	public static void resetMountedPaths() {
		assetVillageMountPath = null;
		assetMapMountPath = null;
		assetGreatPeopleMountPath = null;
		assetAnimationsMountPath = null;
		assetQuestsMountPath = null;
		assetDevelopmentMountPath = null;
		assetUnitsMountPath = null;
	}

	/**
	 * Type codes 0 to 7 each pick one path field, and any other code is ignored.
	 */
	public static void setMountedAssetPath(String mounPaths, int type) {
		switch (type) {
			case 1:
				assetAnimationsMountPath = mounPaths;
				break;
			case 3:
				assetMapMountPath = mounPaths;
				break;
			case 4:
				assetGreatPeopleMountPath = mounPaths;
				break;
			case 5:
				assetQuestsMountPath = mounPaths;
				break;
			case 2:
				assetDevelopmentMountPath = mounPaths;
				break;
			case 6:
				assetUnitsMountPath = mounPaths;
				break;
			case 7:
				assetVillageMountPath = mounPaths;
				break;
			case 0:
				assetMountPath = mounPaths;
				break;
		}
	}

	/**
	 * An unknown code falls back to the base path, so type 9 returns assetMountPath. A known type
	 * whose path was reset returns null, not the base path.
	 */
	public static String getMountedAssetPath(int type) {
		switch (type) {
			case 1:
				return assetAnimationsMountPath;
			case 3:
				return assetMapMountPath;
			case 4:
				return assetGreatPeopleMountPath;
			case 5:
				return assetQuestsMountPath;
			case 2:
				return assetDevelopmentMountPath;
			case 6:
				return assetUnitsMountPath;
			case 7:
				return assetVillageMountPath;
			case 0:
				return assetMountPath;
			default:
				return assetMountPath;
		}
	}

	public static boolean isLowMemoryDevice() {
		return isLowMemoryDevice;
	}

	public static void setLowMemoryDevice(boolean isLowMemoryDevice) {
		PelriRelV6App.isLowMemoryDevice = isLowMemoryDevice;
	}

	public static boolean isGoogleBillingAvailable() {
		return isGoogleBillingAvailable;
	}

	public static void setGoogleBillingAvailable(boolean isGoogleBillingAvailable) {
		PelriRelV6App.isGoogleBillingAvailable = isGoogleBillingAvailable;
	}

	/**
	 * Synchronized so that concurrent first calls create only one tracker; advertising id
	 * collection is enabled once, when the tracker is created.
	 */
	public synchronized Tracker getGoogleAnalyticsTracker() {
		if (gaTracker == null) {
			gaTracker = GoogleAnalytics.getInstance(
				this).newTracker(R.xml.global_tracker);
			gaTracker.enableAdvertisingIdCollection(true);
		}
		return gaTracker;
	}

	/**
	 * Stores the locale first, then updates the base context's resources with a configuration that
	 * carries only this locale. After that it notifies every registered listener.
	 */
	public void setLocale(Locale locale) {
		currentLocale = locale;
		Configuration config = new Configuration();
		config.locale = locale;
		DisplayMetrics displayMetrics = this.getBaseContext().getResources().getDisplayMetrics();
		this.getBaseContext().getResources().updateConfiguration(config, displayMetrics);
		for (OnLocaleChangedListener listener : localeChangedListeners) {
			listener.onLocaleChanged(locale);
		}
	}

	/**
	 * Does nothing until setLocale has chosen a locale. A null configuration, or one whose locale
	 * differs, leads to setLocale being called again with the chosen locale.
	 */
	private void checkLocale(Configuration configuration) {
		if (currentLocale != null) {
			if (configuration == null || !currentLocale.equals(configuration.locale)) {
				setLocale(currentLocale);
			}
		}
	}

	/**
	 * The backing set ignores a listener that is already registered.
	 */
	public void registerLocaleChangedListener(OnLocaleChangedListener onLocaleChangedListener) {
		localeChangedListeners.add(onLocaleChangedListener);
	}

	public void unregisterLocaleChangedListener(OnLocaleChangedListener onLocaleChangedListener) {
		localeChangedListeners.remove(onLocaleChangedListener);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Tablets get sensor landscape and other devices get portrait. The tablet check is
		// repeated for each of the three fields.
		appScreenOrientation = DisplayUtil.isTablet(this) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		// On tablets both screen kinds use hidden input with pan. On other devices the login
		// screen uses always-hidden and the dispatcher screen uses plain hidden.
		windowSoftInputModeLogin = DisplayUtil.isTablet(this) ? WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
				: WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
		windowSoftInputModeDispatcher = !DisplayUtil.isTablet(this) ? WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				: WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity,
					Bundle outState) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				// Orientation and soft-input mode are applied only to activities whose requested
				// orientation differs from the app's. An activity that already asks for it keeps
				// its own input mode.
				if (activity != null && activity.getRequestedOrientation() != appScreenOrientation) {
					activity.setRequestedOrientation(appScreenOrientation);
					Window window = activity.getWindow();
					// LoginActivity is a DispatcherActivity too, so it is asked for first.
					if (activity instanceof LoginActivity) {
						window.setSoftInputMode(windowSoftInputModeLogin);
					} else if (activity instanceof DispatcherActivity) {
						window.setSoftInputMode(windowSoftInputModeDispatcher);
					}
				}
				// Runs for every created activity, so a locale set through setLocale is applied
				// again if the resources drifted from it.
				checkLocale(getResources().getConfiguration());
			}
		});
		// Set after the callbacks are registered; before onCreate, getInstance and getCookieStore
		// return null.
		instance = this;
		cookieStore = new PersistentCookieStore(this);
		initLocale();

		// The store-specific setup runs here only when the store state names Application as its
		// context type.
		if (Application.class.equals(ReleaseConfigurations.CURRENT_STORE.state()
							.getContextType())) {
			ReleaseConfigurations.CURRENT_STORE.state().init(this);
		}
		// Passes the font path from FONTS_TREBUCHET_TTF under the MONOSPACE name to FontsOverride.
		FontsOverride.setDefaultFont(
			this.getApplicationContext(), MONOSPACE, FONTS_TREBUCHET_TTF);
		initAuthenticationSdks();
	}

	private void initAuthenticationSdks() {
		VKSdk.initialize(this);
	}

	/**
	 * Picks the language in order: the store's language code, which is also saved to preferences;
	 * then the language saved in preferences, which is not saved again; then the device language
	 * passed through getCheckPhoneLanguage. With no store code, no saved value and a device
	 * language of "de", the result is getCheckPhoneLanguage("de").
	 */
	private void initLocale() {
		boolean saveInPreferences = false;
		String storeLanguage = ReleaseConfigurations.CURRENT_STORE.getLanguageCode();
		String language;
		if (storeLanguage != null) {
			language = storeLanguage;
			saveInPreferences = true;
		} else {
			String preferencesLanguage = CustomLocaleUtil.getGlobalLanguageFromSharedPrefs();
			if (preferencesLanguage != null) {
				language = preferencesLanguage;
			} else {
				language = Locale.getDefault().getLanguage();
				language = CustomLocaleUtil.getCheckPhoneLanguage(language);
			}
		}
		CustomLocaleUtil.setGlobalLanguage(language, saveInPreferences);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		checkLocale(newConfig);
	}

	private static final String FONTS_TREBUCHET_TTF = "fonts/TrebuchetMS.ttf";

	/**
	 * Called by setLocale with the new locale, once for each registered listener.
	 */
	public interface OnLocaleChangedListener{
		void onLocaleChanged(Locale locale);
	}
}
