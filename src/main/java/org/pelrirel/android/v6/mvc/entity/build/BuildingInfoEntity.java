package org.pelrirel.android.v6.mvc.entity.build;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * A building or science shown in BuildScreenInfoDialog when its village tile is tapped.
 */
public class BuildingInfoEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private int typeId;
	private int level;
	private boolean isScience;
	private boolean hasCapacity;

	public int getTypeId() {
		return typeId;
	}

	public int getLevel() {
		return level;
	}

	public boolean isScience() {
		return isScience;
	}

	public boolean getHasCapacity() {
		return hasCapacity;
	}
}
