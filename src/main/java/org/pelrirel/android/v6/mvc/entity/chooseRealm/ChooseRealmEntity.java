/*
 * Holds the realm-choice data as plain serializable beans. The outer entity carries four arrays,
 * one per realm list, and each array is typed by its own nested item class. No method computes
 * anything: every getter returns its stored field and every setter overwrites it, so the values
 * come only from whoever calls the setters. Player and watched-player items share the ViewConfig
 * type and both implement IPlayerRealm, while new-realm and maintenance items carry fewer fields.
 * Each item class nests its own LanguageInfo class, so the four LanguageInfo types are distinct
 * even though their fields match.
 */
package org.pelrirel.android.v6.mvc.entity.chooseRealm;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * Wraps the four realm lists. The fields start as null, so a list the caller never set comes back
 * as null rather than as an empty array.
 */
public class ChooseRealmEntity extends BaseEntity {

	private static final long serialVersionUID = 966433566466263948L;

	/**
	 * Each array keeps the order in which the setter received it, since nothing here sorts,
	 * filters or merges the lists.
	 */
	private PlayerRealmsItem[] playerRealms;
	private NewRealmsItem[] newRealms;
	private RealmsInMaintenanceItem[] realmsInMaintenance;
	private WatchedPlayersRealmsItem[] watchedPlayersRealms;

	/**
	 * Returns the stored array itself, not a copy, so a caller that writes to its elements changes
	 * this entity's contents too.
	 */
	public PlayerRealmsItem[] getPlayerRealms() {
		return playerRealms;
	}

	/**
	 * Keeps the caller's array reference as is. Null and empty arrays are both accepted without
	 * any check.
	 */
	public void setPlayerRealms(PlayerRealmsItem[] playerRealms) {
		this.playerRealms = playerRealms;
	}

	public NewRealmsItem[] getNewRealms() {
		return newRealms;
	}

	public void setNewRealms(NewRealmsItem[] newRealms) {
		this.newRealms = newRealms;
	}

	public RealmsInMaintenanceItem[] getRealmsInMaintenance() {
		return realmsInMaintenance;
	}

	public void setRealmsInMaintenance(
			RealmsInMaintenanceItem[] realmsInMaintenance) {
		this.realmsInMaintenance = realmsInMaintenance;
	}

	public WatchedPlayersRealmsItem[] getWatchedPlayersRealms() {
		return watchedPlayersRealms;
	}

	public void setWatchedPlayersRealms(
			WatchedPlayersRealmsItem[] watchedPlayersRealms) {
		this.watchedPlayersRealms = watchedPlayersRealms;
	}

	/**
	 * Groups eight int settings for a realm's views and is used by three of the item types. Values
	 * are stored unchecked, so no range applies, and an unset field reads as 0.
	 */
	public static class ViewConfig implements Serializable {
		/**
		 * Fixed stream version for Java serialization. Changing it makes instances written under
		 * the old value fail to deserialize with InvalidClassException.
		 */
		private static final long serialVersionUID = -8068071896368013007L;
		private int village;
		private int peopleFaces;
		private int developments;
		private int globalMap;
		private int units;
		private int quests;
		private int tutorial;
		private int animationView;

		public int getVillage() {
			return village;
		}

		public void setVillage(int village) {
			this.village = village;
		}

		public int getPeopleFaces() {
			return peopleFaces;
		}

		public void setPeopleFaces(int peopleFaces) {
			this.peopleFaces = peopleFaces;
		}

		public int getDevelopments() {
			return developments;
		}

		public void setDevelopments(int developments) {
			this.developments = developments;
		}

		public int getGlobalMap() {
			return globalMap;
		}

		public void setGlobalMap(int globalMap) {
			this.globalMap = globalMap;
		}

		public int getUnits() {
			return units;
		}

		public void setUnits(int units) {
			this.units = units;
		}

		public int getQuests() {
			return quests;
		}

		public void setQuests(int quests) {
			this.quests = quests;
		}

		public int getTutorial() {
			return tutorial;
		}

		public void setTutorial(int tutorial) {
			this.tutorial = tutorial;
		}

		public int getAnimationView() {
			return animationView;
		}

		public void setAnimationView(int animationView) {
			this.animationView = animationView;
		}
	}

	public static class PlayerRealmsItem implements Serializable, IPlayerRealm {

		private static final long serialVersionUID = -1390207840932272541L;
		private int id;
		private String name;
		/**
		 * speed and lastLogin are kept as raw strings, and no parsing or format check happens
		 * here.
		 */
		private String speed;
		private String lastLogin;
		/**
		 * hasAvatar and avatarUrl are stored independently. Nothing here keeps avatarUrl null when
		 * hasAvatar is false, or the reverse.
		 */
		private boolean hasAvatar;
		private String avatarUrl;
		/**
		 * Each flag defaults to false when never set. Its getter and setter keep the field's Is
		 * prefix; for example, isSilenced is read by getIsSilenced and written by setIsSilenced.
		 */
		private boolean isSilenced;
		private boolean isBanned;
		private boolean isBlocked;
		private boolean isAvatarBlocked;
		private boolean isInVacationMode;
		private boolean isRealmEnded;
		private boolean isLegacyRealm;
		private int rulesId;
		private LanguageInfo languageInfo;
		/**
		 * May stay null if never set, so callers reading view settings must check it before
		 * dereferencing.
		 */
		private ViewConfig viewConfig;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getSpeed() {
			return speed;
		}

		public void setSpeed(String speed) {
			this.speed = speed;
		}

		public String getLastLogin() {
			return lastLogin;
		}

		public void setLastLogin(String lastLogin) {
			this.lastLogin = lastLogin;
		}

		@Override
		public boolean getHasAvatar() {
			return hasAvatar;
		}

		public void setHasAvatar(boolean hasAvatar) {
			this.hasAvatar = hasAvatar;
		}

		@Override
		public String getAvatarUrl() {
			return avatarUrl;
		}

		public void setAvatarUrl(String avatarUrl) {
			this.avatarUrl = avatarUrl;
		}

		@Override
		public boolean getIsSilenced() {
			return isSilenced;
		}

		/**
		 * The parameter drops the is prefix, so the assignment reaches the field without needing
		 * this.
		 */
		public void setIsSilenced(boolean silenced) {
			isSilenced = silenced;
		}

		@Override
		public boolean getIsBanned() {
			return isBanned;
		}

		public void setIsBanned(boolean banned) {
			isBanned = banned;
		}

		@Override
		public boolean getIsBlocked() {
			return isBlocked;
		}

		public void setIsBlocked(boolean blocked) {
			isBlocked = blocked;
		}

		@Override
		public boolean getIsAvatarBlocked() {
			return isAvatarBlocked;
		}

		public void setIsAvatarBlocked(boolean avatarBlocked) {
			isAvatarBlocked = avatarBlocked;
		}

		@Override
		public boolean getIsInVacationMode() {
			return isInVacationMode;
		}

		public void setIsInVacationMode(boolean inVacationMode) {
			isInVacationMode = inVacationMode;
		}

		public boolean getIsRealmEnded() {
			return isRealmEnded;
		}

		public void setIsRealmEnded(boolean realmEnded) {
			isRealmEnded = realmEnded;
		}

		public boolean getIsLegacyRealm() {
			return isLegacyRealm;
		}

		public void setIsLegacyRealm(boolean legacyRealm) {
			isLegacyRealm = legacyRealm;
		}

		public int getRulesId() {
			return rulesId;
		}

		public void setRulesId(int rulesId) {
			this.rulesId = rulesId;
		}

		public LanguageInfo getLanguageInfo() {
			return languageInfo;
		}

		public void setLanguageInfo(LanguageInfo languageInfo) {
			this.languageInfo = languageInfo;
		}

		public ViewConfig getViewConfig() {
			return viewConfig;
		}

		public void setViewConfig(ViewConfig viewConfig) {
			this.viewConfig = viewConfig;
		}

		/**
		 * Language code and version pair for this item. It is a separate class from the
		 * LanguageInfo nested in the other item types, so an instance of one cannot be passed to
		 * another type's setLanguageInfo, even though the fields match.
		 */
		public static class LanguageInfo implements Serializable {
			private static final long serialVersionUID = -662565039237500804L;
			private String code;
			private int version;

			public String getCode() {
				return code;
			}

			public void setCode(String code) {
				this.code = code;
			}

			public int getVersion() {
				return version;
			}

			public void setVersion(int version) {
				this.version = version;
			}
		}
	}

	/**
	 * Entry of the new-realm list. It has no player or avatar fields and does not implement
	 * IPlayerRealm, and it records dateStarted where player items record lastLogin.
	 */
	public static class NewRealmsItem implements Serializable {

		private static final long serialVersionUID = -2866258520643542422L;
		private int id;
		private String name;
		private String speed;
		/**
		 * Kept as a raw string, with no date parsing here.
		 */
		private String dateStarted;
		private boolean isLegacyRealm;
		private int rulesId;
		private LanguageInfo languageInfo;
		/**
		 * Uses the shared top-level ViewConfig, unlike LanguageInfo, which is redeclared inside
		 * each item type.
		 */
		private ViewConfig viewConfig;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getSpeed() {
			return speed;
		}

		public void setSpeed(String speed) {
			this.speed = speed;
		}

		public String getDateStarted() {
			return dateStarted;
		}

		public void setDateStarted(String dateStarted) {
			this.dateStarted = dateStarted;
		}

		public boolean getIsLegacyRealm() {
			return isLegacyRealm;
		}

		public void setIsLegacyRealm(boolean legacyRealm) {
			isLegacyRealm = legacyRealm;
		}

		public int getRulesId() {
			return rulesId;
		}

		public void setRulesId(int rulesId) {
			this.rulesId = rulesId;
		}

		public LanguageInfo getLanguageInfo() {
			return languageInfo;
		}

		public void setLanguageInfo(LanguageInfo languageInfo) {
			this.languageInfo = languageInfo;
		}

		public ViewConfig getViewConfig() {
			return viewConfig;
		}

		public void setViewConfig(ViewConfig viewConfig) {
			this.viewConfig = viewConfig;
		}

		/**
		 * Distinct from the other LanguageInfo classes in this entity; values must be built as
		 * this exact nested type.
		 */
		public static class LanguageInfo implements Serializable {
			private static final long serialVersionUID = 3014844564158151823L;
			private String code;
			private int version;

			public String getCode() {
				return code;
			}

			public void setCode(String code) {
				this.code = code;
			}

			public int getVersion() {
				return version;
			}

			public void setVersion(int version) {
				this.version = version;
			}
		}
	}

	/**
	 * Entry of the maintenance list. It is the only item type without a ViewConfig field, and it
	 * records dateRestarted instead of a start or login date.
	 */
	public static class RealmsInMaintenanceItem implements Serializable {

		private static final long serialVersionUID = 1725037788041467758L;
		private int id;
		private String name;
		private String speed;
		/**
		 * Stored as an unparsed string, like the other dates in this entity.
		 */
		private String dateRestarted;
		private boolean isLegacyRealm;
		private int rulesId;
		private LanguageInfo languageInfo;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getSpeed() {
			return speed;
		}

		public void setSpeed(String speed) {
			this.speed = speed;
		}

		public String getDateRestarted() {
			return dateRestarted;
		}

		public void setDateRestarted(String dateRestarted) {
			this.dateRestarted = dateRestarted;
		}

		public boolean getIsLegacyRealm() {
			return isLegacyRealm;
		}

		public void setIsLegacyRealm(boolean legacyRealm) {
			isLegacyRealm = legacyRealm;
		}

		public int getRulesId() {
			return rulesId;
		}

		public void setRulesId(int rulesId) {
			this.rulesId = rulesId;
		}

		public LanguageInfo getLanguageInfo() {
			return languageInfo;
		}

		public void setLanguageInfo(LanguageInfo languageInfo) {
			this.languageInfo = languageInfo;
		}

		/**
		 * Same two fields as the other nested LanguageInfo classes, but it is a separate type with
		 * its own serialVersionUID.
		 */
		public static class LanguageInfo implements Serializable {
			private static final long serialVersionUID = 8373843771345149715L;
			private String code;
			private int version;

			public String getCode() {
				return code;
			}

			public void setCode(String code) {
				this.code = code;
			}

			public int getVersion() {
				return version;
			}

			public void setVersion(int version) {
				this.version = version;
			}
		}
	}

	public static class WatchedPlayersRealmsItem implements Serializable, IPlayerRealm {

		private static final long serialVersionUID = 6951285250292437750L;
		/**
		 * userId, playerId and id are three independent ints with no link enforced here. Setting
		 * one leaves the others at their prior values, which is 0 if they were never set.
		 */
		private int userId;
		private boolean hasAvatar;
		private String avatarUrl;
		private boolean isSilenced;
		private boolean isBanned;
		private boolean isBlocked;
		private boolean isAvatarBlocked;
		private boolean isInVacationMode;
		private boolean isLegacyRealm;
		/**
		 * userName is separate from name, and each has its own accessor pair, so setting one never
		 * fills the other.
		 */
		private String userName;
		private String lastLogin;
		private int id;
		private int playerId;
		private String speed;
		private String name;
		private boolean isRealmEnded;
		private int rulesId;
		private LanguageInfo languageInfo;
		/**
		 * Null until set, like every object field in this entity; the primitive fields above read
		 * as 0 or false instead.
		 */
		private ViewConfig viewConfig;

		public int getUserId() {
			return userId;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getLastLogin() {
			return lastLogin;
		}

		public void setLastLogin(String lastLogin) {
			this.lastLogin = lastLogin;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getPlayerId() {
			return playerId;
		}

		public void setPlayerId(int playerId) {
			this.playerId = playerId;
		}

		public String getSpeed() {
			return speed;
		}

		public void setSpeed(String speed) {
			this.speed = speed;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		@Override
		public boolean getHasAvatar() {
			return hasAvatar;
		}

		public void setHasAvatar(boolean hasAvatar) {
			this.hasAvatar = hasAvatar;
		}

		@Override
		public String getAvatarUrl() {
			return avatarUrl;
		}

		public void setAvatarUrl(String avatarUrl) {
			this.avatarUrl = avatarUrl;
		}

		@Override
		public boolean getIsSilenced() {
			return isSilenced;
		}

		public void setIsSilenced(boolean silenced) {
			isSilenced = silenced;
		}

		@Override
		public boolean getIsBanned() {
			return isBanned;
		}

		public void setIsBanned(boolean banned) {
			isBanned = banned;
		}

		@Override
		public boolean getIsBlocked() {
			return isBlocked;
		}

		public void setIsBlocked(boolean blocked) {
			isBlocked = blocked;
		}

		@Override
		public boolean getIsAvatarBlocked() {
			return isAvatarBlocked;
		}

		public void setIsAvatarBlocked(boolean avatarBlocked) {
			isAvatarBlocked = avatarBlocked;
		}

		@Override
		public boolean getIsInVacationMode() {
			return isInVacationMode;
		}

		public void setIsInVacationMode(boolean inVacationMode) {
			isInVacationMode = inVacationMode;
		}

		public boolean getIsLegacyRealm() {
			return isLegacyRealm;
		}

		public void setIsLegacyRealm(boolean legacyRealm) {
			isLegacyRealm = legacyRealm;
		}

		public boolean getIsRealmEnded() {
			return isRealmEnded;
		}

		public void setIsRealmEnded(boolean realmEnded) {
			isRealmEnded = realmEnded;
		}

		public int getRulesId() {
			return rulesId;
		}

		public void setRulesId(int rulesId) {
			this.rulesId = rulesId;
		}

		public LanguageInfo getLanguageInfo() {
			return languageInfo;
		}

		public void setLanguageInfo(LanguageInfo languageInfo) {
			this.languageInfo = languageInfo;
		}

		public ViewConfig getViewConfig() {
			return viewConfig;
		}

		public void setViewConfig(ViewConfig viewConfig) {
			this.viewConfig = viewConfig;
		}

		/**
		 * Another distinct LanguageInfo type with identical code and version fields. Converting
		 * between the nested variants means copying both fields through the setters.
		 */
		public static class LanguageInfo implements Serializable {
			private static final long serialVersionUID = 9032750334435721465L;
			private String code;
			private int version;

			public String getCode() {
				return code;
			}

			public void setCode(String code) {
				this.code = code;
			}

			public int getVersion() {
				return version;
			}

			public void setVersion(int version) {
				this.version = version;
			}
		}
	}
}
