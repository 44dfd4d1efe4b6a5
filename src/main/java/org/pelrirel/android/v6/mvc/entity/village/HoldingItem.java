package org.pelrirel.android.v6.mvc.entity.village;

import java.io.Serializable;

/**
 * One holding of the player or of the alliance, as listed in VillageEntity.Holdings.
 */
public class HoldingItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int number;
	/**
	 * The settlement type, as in VillageEntity.getVillageType().
	 */
	private int type;
	private boolean isUnderConstruction;

	public int getId() {
		return id;
	}

	public int getNumber() {
		return number;
	}

	public int getType() {
		return type;
	}

	public boolean getIsUnderConstruction() {
		return isUnderConstruction;
	}
}
