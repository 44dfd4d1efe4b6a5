package org.pelrirel.android.v6.mvc.entity.build;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;
import org.pelrirel.android.v6.mvc.entity.inventory.ImperialItem;

/**
 * The buildings or sciences of one build screen with the queue of the current holding.
 */
public class BuildScreenEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private ItemsItem[] items;
	/**
	 * Null when nothing is queued.
	 */
	private QueueItem[] queue;
	private boolean isQueueFull;
	private AvailableResources availableResources;
	private int availableDiamonds;
	private boolean canCutShort;
	/**
	 * "worldboss" when the cut short comes from the world boss.
	 */
	private String cutShortFrom;
	private boolean hasRights;
	private String noRightsMessage;
	private boolean isProvinceLocked;
	/**
	 * The player's imperial items that cut a construction short.
	 */
	private ImperialItem[] imperialItems;

	public ItemsItem[] getItems() {
		return items;
	}

	public QueueItem[] getQueue() {
		return queue;
	}

	public boolean getIsQueueFull() {
		return isQueueFull;
	}

	public AvailableResources getAvailableResources() {
		return availableResources;
	}

	public int getAvailableDiamonds() {
		return availableDiamonds;
	}

	public boolean getCanCutShort() {
		return canCutShort;
	}

	public String getCutShortFrom() {
		return cutShortFrom;
	}

	public boolean getHasRights() {
		return hasRights;
	}

	public String getNoRightsMessage() {
		return noRightsMessage;
	}

	public boolean getIsProvinceLocked() {
		return isProvinceLocked;
	}

	public ImperialItem[] getImperialItems() {
		return imperialItems;
	}

	/**
	 * The buildings the build screen treats apart, by type id.
	 */
	public enum BuildingType {
		FORTRESS(27), TOWERS(28), MOAT(29), ALLIANCE_FORTRESS(82);

		private final int id;

		private BuildingType(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}

	/**
	 * The resources of the current holding.
	 */
	public static class AvailableResources implements Serializable {

		private static final long serialVersionUID = 1L;

		private long wood;
		private long iron;
		private long stone;
		private long gold;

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
	}

	/**
	 * One building or science with the cost of its next level.
	 */
	public static class ItemsItem implements Serializable, Cloneable {

		private static final long serialVersionUID = 1L;

		private int typeId;
		private String name;
		private int level;
		private int allianceLevel;
		private boolean isMaxLevel;
		private boolean upgradable;
		private boolean isAvailable;
		/**
		 * Null when the item has no unmet requirements.
		 */
		private RequirementsItem[] requirements;
		private String buildTime;
		private long wood;
		private long iron;
		private long stone;
		private long gold;
		private boolean isTransportAvailable;
		private boolean isFotressBroken;
		private boolean hasCapacity;

		public int getTypeId() {
			return typeId;
		}

		public String getName() {
			return name;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public int getAllianceLevel() {
			return allianceLevel;
		}

		public boolean getIsMaxLevel() {
			return isMaxLevel;
		}

		public boolean getUpgradable() {
			return upgradable;
		}

		public boolean getIsAvailable() {
			return isAvailable;
		}

		public RequirementsItem[] getRequirements() {
			return requirements;
		}

		public String getBuildTime() {
			return buildTime;
		}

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

		public boolean getIsTransportAvailable() {
			return isTransportAvailable;
		}

		public boolean getIsFotressBroken() {
			return isFotressBroken;
		}

		public boolean getHasCapacity() {
			return hasCapacity;
		}

		/**
		 * A shallow copy: the requirements array is shared.
		 */
		@Override
		public ItemsItem clone() {
			try {
				return (ItemsItem) super.clone();
			} catch (CloneNotSupportedException e) {
				throw new AssertionError(e);
			}
		}

		/**
		 * A requirement the item does not meet yet.
		 */
		public static class RequirementsItem implements Serializable {

			private static final long serialVersionUID = 1L;
		}
	}

	public static class QueueItem implements IQueueItem {

		private static final long serialVersionUID = 1L;

		private int id;
		private int typeId;
		private int level;
		private long timeLeft;
		private String purposeType;
		private int diamondCost;
		private AvailableOptions availableOptions;

		@Override
		public int getId() {
			return id;
		}

		@Override
		public int getTypeId() {
			return typeId;
		}

		@Override
		public int getLevel() {
			return level;
		}

		@Override
		public long getTimeLeft() {
			return timeLeft;
		}

		@Override
		public String getPurposeType() {
			return purposeType;
		}

		@Override
		public int getDiamondCost() {
			return diamondCost;
		}

		@Override
		public AvailableOptions getAvailableOptions() {
			return availableOptions;
		}

		/**
		 * The same entry in a reloaded queue, whichever screen's queue holds it: the id and purpose
		 * match.
		 */
		@Override
		public boolean equals(Object o) {
			if (!(o instanceof IQueueItem)) {
				return false;
			}
			IQueueItem other = (IQueueItem) o;
			return id == other.getId() && (purposeType == null ? other.getPurposeType() == null
					: purposeType.equals(other.getPurposeType()));
		}

		@Override
		public int hashCode() {
			return id;
		}
	}
}
