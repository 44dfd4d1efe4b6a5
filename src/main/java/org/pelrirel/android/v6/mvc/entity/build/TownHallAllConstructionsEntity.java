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

		/**
		 * A queue entry of the holding, as the build screen's queue holds them.
		 */
		public static class QueueItem extends BuildScreenEntity.QueueItem {

			private static final long serialVersionUID = 1L;
		}
	}
}
