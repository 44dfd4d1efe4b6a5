package org.pelrirel.android.v6.mvc.entity.build;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * The cost of the next levels of a building or science, shown by BuildScreenPricesDialog.
 */
public class BuildScreenPricesEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Null leaves the table empty.
	 */
	private LevelsInfoItem[] levelsInfo;

	public LevelsInfoItem[] getLevelsInfo() {
		return levelsInfo;
	}

	public static class LevelsInfoItem implements Serializable {

		private static final long serialVersionUID = 1L;

		private int level;
		/**
		 * Shown only for buildings that have a capacity.
		 */
		private int capacity;
		private Cost cost;

		public int getLevel() {
			return level;
		}

		public int getCapacity() {
			return capacity;
		}

		public Cost getCost() {
			return cost;
		}

		public static class Cost implements Serializable {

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
	}
}
