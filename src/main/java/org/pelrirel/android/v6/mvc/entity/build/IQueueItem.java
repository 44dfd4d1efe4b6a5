package org.pelrirel.android.v6.mvc.entity.build;

import java.io.Serializable;

/**
 * One entry of a build queue, as shown by BuildQueueView. The build screen and the all
 * constructions screen each have their own queue item type.
 */
public interface IQueueItem extends Serializable {

	int getId();

	int getTypeId();

	/**
	 * The level the entry builds.
	 */
	int getLevel();

	/**
	 * Seconds until the entry is done.
	 */
	long getTimeLeft();

	String getPurposeType();

	int getDiamondCost();

	AvailableOptions getAvailableOptions();

	/**
	 * What the player may do with the entry.
	 */
	public static class AvailableOptions implements Serializable {

		private static final long serialVersionUID = 1L;

		private boolean canCancel;
		private boolean canFastEnd;
		private boolean canSwitch;

		public boolean getCanCancel() {
			return canCancel;
		}

		public boolean getCanFastEnd() {
			return canFastEnd;
		}

		public boolean getCanSwitch() {
			return canSwitch;
		}
	}
}
