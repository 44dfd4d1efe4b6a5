package org.pelrirel.android.v6.mvc.entity.common;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * An amount of each of the four resources, e.g. a chest value or a reward.
 */
public class SimpleResourcesEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private int wood;
	private int iron;
	private int stone;
	private int gold;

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
