package org.pelrirel.android.v6.mvc.entity.build;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * The build queues of all the player's holdings.
 */
public class TownHallAllConstructionsEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private HoldingsItem[] holdings;
	private boolean canCutShort;
	/**
	 * "worldboss" when the cut short comes from the world boss.
	 */
	private String cutShortFrom;
	private int availableDiamonds;

	public HoldingsItem[] getHoldings() {
		return holdings;
	}

	public boolean getCanCutShort() {
		return canCutShort;
	}

	public String getCutShortFrom() {
		return cutShortFrom;
	}

	public int getAvailableDiamonds() {
		return availableDiamonds;
	}

	public static class HoldingsItem implements Serializable {

		private static final long serialVersionUID = 1L;

		private int id;
		private String name;
		/**
		 * Must not be null: an empty queue is an empty array.
		 */
		private QueueItem[] queue;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public QueueItem[] getQueue() {
			return queue;
		}

		public static class QueueItem implements IQueueItem {

			private static final long serialVersionUID = 1L;

			private int id;
			private int typeId;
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
		}
	}
}
