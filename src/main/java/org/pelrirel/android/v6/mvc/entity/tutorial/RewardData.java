package org.pelrirel.android.v6.mvc.entity.tutorial;

import java.io.Serializable;

/**
 * One reward of a tutorial step: a resource (resourceType above 0), a unit (armyType set), a
 * development (developmentId above 0), or else only a description.
 */
public class RewardData implements Serializable {

	private static final long serialVersionUID = 7259988551082109892L;

	public static class ArmyType implements Serializable {

		private static final long serialVersionUID = -2308851683348606742L;

		/**
		 * Unit code.
		 */
		private String code;

		public String getCode() {
			return code;
		}
	}

	private int resourceType;
	private long resourceAmount;
	private ArmyType armyType;
	private long armyCount;
	private int developmentId;
	private String description;

	public int getResourceType() {
		return resourceType;
	}

	public long getResourceAmount() {
		return resourceAmount;
	}

	public ArmyType getArmyType() {
		return armyType;
	}

	public long getArmyCount() {
		return armyCount;
	}

	public int getDevelopmentId() {
		return developmentId;
	}

	public String getDescription() {
		return description;
	}
}
