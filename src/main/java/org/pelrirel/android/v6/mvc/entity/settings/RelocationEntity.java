/*
 * Read-only model of the relocation screen: getters only, and nothing in the class sets its
 * fields. The nested ColonyItem describes one colony by id, happiness and efficiency text.
 */
package org.pelrirel.android.v6.mvc.entity.settings;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * The relocation screen: the settlement's position, the distance, the colonies and the two
 * conditions for changing the location.
 */
public class RelocationEntity extends BaseEntity {

	private static final long serialVersionUID = -7033442572492443992L;

	public static class ColonyItem implements Serializable {

		private static final long serialVersionUID = -2462516310935479986L;

		private int colonyId;
		private int happiness;
		private String efficiency;

		public int getColonyId() {
			return colonyId;
		}

		public int getHappiness() {
			return happiness;
		}

		public String getEfficiency() {
			return efficiency;
		}
	}

	private int distance;
	private int x;
	private int y;
	/**
	 * Both flags are returned as given; neither is derived from the other or from the distance.
	 */
	private boolean canChangeLocation;
	private boolean canChangeLocationConditions;
	/**
	 * Stays null unless set, and getColony returns it as is, without turning null into an empty
	 * array the way DiamondsTransferEntity.getRealms does.
	 */
	private ColonyItem[] colony;

	public int getDistance() {
		return distance;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public boolean getCanChangeLocation() {
		return canChangeLocation;
	}

	public boolean getCanChangeLocationConditions() {
		return canChangeLocationConditions;
	}

	public ColonyItem[] getColony() {
		return colony;
	}
}
