/*
 * Holds the village screen's state, read through getters, with no setters in the class. As a
 * MissionsAbstractEntity it also carries the missions block. Most getters return the stored values
 * unchanged, arrays included, without copying. Three methods hold logic:
 * Holdings.Personal.hasMultipleHoldings, Holdings.Alliance.hasHoldings and
 * WidgetPanel.hasLimitStartOffer, and each treats a null array as empty. Nested types group the
 * sub-blocks: building tiles, resources, holdings by owner, badge counts, widget panels, downloads
 * and notices.
 */
package org.pelrirel.android.v6.mvc.entity.village;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.entity.chooseRealm.ChooseRealmEntity;
import org.pelrirel.android.v6.mvc.entity.common.SimpleResourcesEntity;
import org.pelrirel.android.v6.mvc.entity.missions.MissionsAbstractEntity;

/**
 * The current settlement with everything the village screen shows. The guest login returns it
 * too, then with the downloads the game still needs.
 */
public class VillageEntity extends MissionsAbstractEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Two separate ids: userId for the player and villageId for the settlement on screen.
	 */
	private int userId;
	private int villageId;
	/**
	 * The settlement number as text.
	 */
	private String name;
	/**
	 * 1 capital, 2 province, 3 colony, 4 trading post, 5 military post, 6 vassal, 7 military post
	 * with wall, 8 castle with fortifications, 10 rally point with fortifications, 21 rally point,
	 * 22 castle.
	 */
	private int villageType;
	/**
	 * The settlement's place on the world map, not the tile coordinates BuildingsItem keeps for
	 * the village grid.
	 */
	private int cityX;
	private int cityY;
	private String background;
	/**
	 * Returned as stored, without a copy, so a change to the returned array changes this entity
	 * too; null when the reply has no buildings.
	 */
	private BuildingsItem[] buildings;
	private Resources resources;
	private String nomadThreatLevel;
	private Holdings holdings;
	/**
	 * Must not be null: the badges are read without a check.
	 */
	private TabBar tabBar;
	private GreatTempleInfo greatTempleInfo;
	private boolean hasAlliance;
	private boolean hasAnyBarrackBuilt;
	private boolean hasChangeRealm;
	private boolean hasSecondPurchaseBonus;
	private boolean hasNews;
	private boolean hasPoll;
	private boolean hasPollGlow;
	private boolean forcePollsScreenLoad;
	private boolean isPollSmallScreen;
	private boolean hasInvites;
	private Tavern tavern;
	private FyberInfo fyberInfo;
	private WheelOfFortune wheelOfFortune;
	/**
	 * Each side of the village has its own panel, and either may be null when absent.
	 */
	private WidgetPanel leftWidgets;
	private WidgetPanel rightWidgets;
	/**
	 * Null unless the player is a guest.
	 */
	private String guestRegisterMessage;
	private String updateAppMessage;
	private boolean hasReturningEmperor;
	private String welcomeBackMessage;
	private boolean hasNewRealmForPromotion;
	private String newRealmPromotionMessage;
	private int newRealmId;
	private SimpleResourcesEntity rateAppReward;
	private boolean hasTimelineNotification;
	private TimelineNotificationData timelineNotificationData;
	private boolean showActivityLog;
	/**
	 * Null when there is nothing to download.
	 */
	private DownloadItem[] downloads;
	/**
	 * In bytes.
	 */
	private long totalSize;
	/**
	 * Reuses the realm chooser's ViewConfig type, so a change to that class changes what this
	 * field holds.
	 */
	private ChooseRealmEntity.ViewConfig viewConfig;
	private int rulesId;

	public int getUserId() {
		return userId;
	}

	public int getVillageId() {
		return villageId;
	}

	public String getName() {
		return name;
	}

	public int getVillageType() {
		return villageType;
	}

	public int getCityX() {
		return cityX;
	}

	public int getCityY() {
		return cityY;
	}

	public String getBackground() {
		return background;
	}

	public BuildingsItem[] getBuildings() {
		return buildings;
	}

	public Resources getResources() {
		return resources;
	}

	public String getNomadThreatLevel() {
		return nomadThreatLevel;
	}

	public Holdings getHoldings() {
		return holdings;
	}

	public TabBar getTabBar() {
		return tabBar;
	}

	public GreatTempleInfo getGreatTempleInfo() {
		return greatTempleInfo;
	}

	public boolean getHasAlliance() {
		return hasAlliance;
	}

	public boolean getHasAnyBarrackBuilt() {
		return hasAnyBarrackBuilt;
	}

	public boolean getHasChangeRealm() {
		return hasChangeRealm;
	}

	public boolean getHasSecondPurchaseBonus() {
		return hasSecondPurchaseBonus;
	}

	public boolean getHasNews() {
		return hasNews;
	}

	public boolean getHasPoll() {
		return hasPoll;
	}

	public boolean getHasPollGlow() {
		return hasPollGlow;
	}

	public boolean getForcePollsScreenLoad() {
		return forcePollsScreenLoad;
	}

	public boolean getIsPollSmallScreen() {
		return isPollSmallScreen;
	}

	/**
	 * Named hasInvites rather than getHasInvites like the flags around it.
	 */
	public boolean hasInvites() {
		return hasInvites;
	}

	public Tavern getTavern() {
		return tavern;
	}

	public FyberInfo getFyberInfo() {
		return fyberInfo;
	}

	public WheelOfFortune getWheelOfFortune() {
		return wheelOfFortune;
	}

	public WidgetPanel getLeftWidgets() {
		return leftWidgets;
	}

	public WidgetPanel getRightWidgets() {
		return rightWidgets;
	}

	public String getGuestRegisterMessage() {
		return guestRegisterMessage;
	}

	public String getUpdateAppMessage() {
		return updateAppMessage;
	}

	public boolean getHasReturningEmperor() {
		return hasReturningEmperor;
	}

	public String getWelcomeBackMessage() {
		return welcomeBackMessage;
	}

	public boolean getHasNewRealmForPromotion() {
		return hasNewRealmForPromotion;
	}

	public String getNewRealmPromotionMessage() {
		return newRealmPromotionMessage;
	}

	public int getNewRealmId() {
		return newRealmId;
	}

	/**
	 * The reward for rating the app, or null when the rate dialog is not due.
	 */
	public SimpleResourcesEntity rateAppReward() {
		return rateAppReward;
	}

	public boolean getHasTimelineNotification() {
		return hasTimelineNotification;
	}

	public TimelineNotificationData getTimelineNotificationData() {
		return timelineNotificationData;
	}

	public boolean isShowActivityLog() {
		return showActivityLog;
	}

	public DownloadItem[] getDownloads() {
		return downloads;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public ChooseRealmEntity.ViewConfig getViewConfig() {
		return viewConfig;
	}

	public int getRulesId() {
		return rulesId;
	}

	/**
	 * One image pack file the game still needs.
	 */
	public static class DownloadItem implements Serializable {

		/**
		 * A fixed id like every nested type here, so a stream can be read back after compatible
		 * changes.
		 */
		private static final long serialVersionUID = 1L;

		private String module;
		private String imagePackId;
		/**
		 * The version is kept as text, so a value such as 1.10 is not turned into the number 1.1.
		 */
		private String version;
		private String path;

		public String getModule() {
			return module;
		}

		public String getImagePackId() {
			return imagePackId;
		}

		public String getVersion() {
			return version;
		}

		public String getPath() {
			return path;
		}
	}

	/**
	 * One tile of the isometric village, drawn by IsometricVillageView.
	 */
	public static class BuildingsItem implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * The tile's own id, apart from its kind in tileType.
		 */
		private int tileId;
		/**
		 * The building kind, one of VillageView's building tile types.
		 */
		private int tileType;
		/**
		 * Column and row on the isometric grid.
		 */
		private int x;
		/**
		 * Paired with x; both are grid cells, not pixels.
		 */
		private int y;
		/**
		 * Image path in the village image pack; null or missing draws a plain tile.
		 */
		private String image;
		/**
		 * Seconds until the work on this building ends; 0 when nothing runs.
		 */
		private long timeLeft;

		public int getTileId() {
			return tileId;
		}

		public int getTileType() {
			return tileType;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public String getImage() {
			return image;
		}

		public long getTimeLeft() {
			return timeLeft;
		}
	}

	public static class Resources implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * The four amounts are longs, so counts above int's limit of 2147483647 still fit, while
		 * the diamond balance below stays an int.
		 */
		private long wood;
		private long iron;
		private long stone;
		private long gold;
		/**
		 * Each limit flag comes with the reply and stands beside its amount; nothing here derives
		 * it from the amount.
		 */
		private boolean woodLimitReached;
		private boolean ironLimitReached;
		private boolean stoneLimitReached;
		private boolean goldLimitReached;
		private int availableDiamonds;
		private boolean hasHappiness;
		/**
		 * Text and null when the reply omits it, while happinessLevel and happinessTrend are ints
		 * that read 0 in that case.
		 */
		private String happiness;
		private int happinessLevel;
		/**
		 * Above 0 rising, 0 steady, below 0 falling.
		 */
		private int happinessTrend;
		/**
		 * Kept apart from the population count, which reads 0 when unset whatever this flag says.
		 */
		private boolean hasPopulation;
		private int population;
		private boolean isPopulationLimitReached;
		private boolean maxPopulationEarlyWarning;

		public long getWood() {
			return wood;
		}

		public long getIron() {
			return iron;
		}

		public long getStone() {
			return stone;
		}

		public long getGold() {
			return gold;
		}

		public boolean getWoodLimitReached() {
			return woodLimitReached;
		}

		public boolean getIronLimitReached() {
			return ironLimitReached;
		}

		public boolean getStoneLimitReached() {
			return stoneLimitReached;
		}

		public boolean getGoldLimitReached() {
			return goldLimitReached;
		}

		public int getAvailableDiamonds() {
			return availableDiamonds;
		}

		public boolean hasHappiness() {
			return hasHappiness;
		}

		public String getHappiness() {
			return happiness;
		}

		public int getHappinessLevel() {
			return happinessLevel;
		}

		public int getHappinessTrend() {
			return happinessTrend;
		}

		public boolean hasPopulation() {
			return hasPopulation;
		}

		public int getPopulation() {
			return population;
		}

		public boolean getIsPopulationLimitReached() {
			return isPopulationLimitReached;
		}

		public boolean isMaxPopulationEarlyWarning() {
			return maxPopulationEarlyWarning;
		}
	}

	/**
	 * Splits holdings by owner: Personal holds the player's four lists, Alliance the castles and
	 * rally points.
	 */
	public static class Holdings implements Serializable {

		private static final long serialVersionUID = 1L;

		private Personal personal;
		private Alliance alliance;

		public Personal getPersonal() {
			return personal;
		}

		public Alliance getAlliance() {
			return alliance;
		}

		public static class Personal implements Serializable {

			private static final long serialVersionUID = 1L;

			private ProvincesItem[] provinces;
			private ColoniesItem[] colonies;
			private TradePostsItem[] tradePosts;
			private MilitaryPostsItem[] militaryPosts;

			public ProvincesItem[] getProvinces() {
				return provinces;
			}

			public ColoniesItem[] getColonies() {
				return colonies;
			}

			public TradePostsItem[] getTradePosts() {
				return tradePosts;
			}

			public MilitaryPostsItem[] getMilitaryPosts() {
				return militaryPosts;
			}

			/**
			 * True when the four lists hold more than one holding together.
			 */
			public boolean hasMultipleHoldings() {
				// Example: one province, colonies null, one trade post and an empty military post
				// list give 1 + 0 + 1 + 0 = 2, above 1, so true; a lone province gives 1 and
				// false.
				return count(provinces) + count(colonies) + count(tradePosts)
						+ count(militaryPosts) > 1;
			}

			/**
			 * Takes HoldingItem[] because Java arrays are covariant, so ProvincesItem[] and the
			 * other subtype arrays all pass to this one helper; null counts as 0.
			 */
			private static int count(HoldingItem[] items) {
				return items == null ? 0 : items.length;
			}

			/**
			 * Empty subclasses give each list its own element type while HoldingItem keeps all the
			 * fields.
			 */
			public static class ProvincesItem extends HoldingItem {
				private static final long serialVersionUID = 1L;
			}

			public static class ColoniesItem extends HoldingItem {
				private static final long serialVersionUID = 1L;
			}

			public static class TradePostsItem extends HoldingItem {
				private static final long serialVersionUID = 1L;
			}

			public static class MilitaryPostsItem extends HoldingItem {
				private static final long serialVersionUID = 1L;
			}
		}

		public static class Alliance implements Serializable {

			private static final long serialVersionUID = 1L;

			private CastlesItem[] castles;
			private RallyPointsItem[] rallyPoints;

			public CastlesItem[] getCastles() {
				return castles;
			}

			public RallyPointsItem[] getRallyPoints() {
				return rallyPoints;
			}

			/**
			 * True when the alliance has a castle or a rally point.
			 */
			public boolean hasHoldings() {
				// Checks null before length so that an absent list counts as empty instead of
				// throwing NullPointerException; castles null and one rally point give true.
				return (castles != null && castles.length > 0)
						|| (rallyPoints != null && rallyPoints.length > 0);
			}

			public static class CastlesItem extends HoldingItem {
				private static final long serialVersionUID = 1L;
			}

			public static class RallyPointsItem extends HoldingItem {
				private static final long serialVersionUID = 1L;
			}
		}
	}

	/**
	 * The badge counts of the bottom menu.
	 */
	public static class TabBar implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Each count is 0 when the reply leaves it out.
		 */
		private int questCount;
		private int messageCount;
		private int babysitterVisitCount;
		private int sessionLogsCount;
		private int chestCount;

		public int getQuestCount() {
			return questCount;
		}

		public int getMessageCount() {
			return messageCount;
		}

		public int getBabysitterVisitCount() {
			return babysitterVisitCount;
		}

		public int getSessionLogsCount() {
			return sessionLogsCount;
		}

		public int getChestCount() {
			return chestCount;
		}
	}

	/**
	 * Present only while the great temple needs repair: the repair cost.
	 */
	public static class GreatTempleInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Stored next to the cost; the cost fields hold whatever the reply gave, whether or not
		 * this is true.
		 */
		private boolean hasRights;
		private int wood;
		private int iron;
		private int stone;
		private int gold;

		public boolean getHasRights() {
			return hasRights;
		}

		public int getWood() {
			return wood;
		}

		public int getIron() {
			return iron;
		}

		public int getStone() {
			return stone;
		}

		public int getGold() {
			return gold;
		}
	}

	public static class Tavern implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Read through show() and showNotification(), not get-prefixed getters.
		 */
		private boolean show;
		private boolean showNotification;

		public boolean show() {
			return show;
		}

		public boolean showNotification() {
			return showNotification;
		}
	}

	public static class FyberInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Read through canView(); the claimable amount is kept apart from it.
		 */
		private boolean canView;
		private int amountCanClaim;

		public boolean canView() {
			return canView;
		}

		public int getAmountCanClaim() {
			return amountCanClaim;
		}
	}

	public static class WheelOfFortune implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Read through forceWheelPopup(); false when the reply leaves it out.
		 */
		private boolean forceWheelPopup;

		public boolean forceWheelPopup() {
			return forceWheelPopup;
		}
	}

	/**
	 * The widgets on one side of the village, shown in turn.
	 */
	public static class WidgetPanel implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * hasLimitStartOffer accepts a null array and null entries here and skips them.
		 */
		private VillageWidget[] widgets;
		/**
		 * Needed when there are two widgets or more.
		 */
		private WidgetConfig config;

		public VillageWidget[] getWidgets() {
			return widgets;
		}

		public WidgetConfig getConfig() {
			return config;
		}

		/**
		 * True when one of the widgets is the special start offer.
		 */
		public boolean hasLimitStartOffer() {
			// A null array returns false at once instead of throwing.
			if (widgets != null) {
				for (VillageWidget widget : widgets) {
					// Null entries are skipped, and the first match returns true without looking
					// at the rest; a panel of {null, offer} gives true on its second entry.
					if (widget != null
							&& widget.getWidgetType() == VillageWidget.Type.SPECIAL_START_OFFER) {
						return true;
					}
				}
			}
			return false;
		}
	}

	public static class WidgetConfig implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Index into the widgets of the panel.
		 */
		private int widgetStartIndex;
		/**
		 * Both timing values are stored as given, with no range check, like the start index above.
		 */
		private int switchSeconds;
		private int initialSwitchSecondsOffset;

		public int getWidgetStartIndex() {
			return widgetStartIndex;
		}

		public int getSwitchSeconds() {
			return switchSeconds;
		}

		public int getInitialSwitchSecondsOffset() {
			return initialSwitchSecondsOffset;
		}
	}

	public static class TimelineNotificationData implements Serializable {

		private static final long serialVersionUID = 1L;

		private String title;
		private String description;
		/**
		 * A plain int; this class gives its values no names.
		 */
		private int type;

		public String getTitle() {
			return title;
		}

		public String getDescription() {
			return description;
		}

		public int getType() {
			return type;
		}
	}
}
