package org.pelrirel.android.v6.mvc.entity.commandcenter.attack;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;
import org.pelrirel.android.v6.mvc.entity.greatpeople.generalsindefense.IGreatPersonWithLevel;

/**
 * Data of the first attack step: the top general, the army on the field, the formations and the
 * bonuses. The same type is the reply to the NPC pre-check and to the attack itself.
 */
public class AttackEntity extends BaseEntity {

	private static final long serialVersionUID = 4851900109664385982L;

	/**
	 * The general who leads the attack. The portrait is drawn from gender, type and stage; name,
	 * image and children are fixed defaults.
	 */
	public static class TopGeneral implements Serializable, IGreatPersonWithLevel {

		private static final long serialVersionUID = 6853542100779979558L;

		private int id;
		private float cargoBonus;
		private float pillageBonus;
		private boolean isEmperor;
		private int level;
		private String gender;
		private int type;
		private int stage;
		/**
		 * True when the key is absent, as in the family-tree parsers.
		 */
		private boolean isAlive = true;
		private boolean isHeir;
		private boolean isOnMission;
		private boolean isBaby;
		private boolean isMarryToEmperor;
		private boolean hasPendingGovernorSkills;
		private boolean hasPendingGovernorTraining;
		private boolean hasPendingGeneralSkills;
		private boolean hasPendingGeneralTraining;

		@Override
		public int getId() {
			return id;
		}

		/**
		 * Percent.
		 */
		public float getCargoBonus() {
			return cargoBonus;
		}

		/**
		 * Percent.
		 */
		public float getPillageBonus() {
			return pillageBonus;
		}

		@Override
		public boolean getIsEmperor() {
			return isEmperor;
		}

		@Override
		public int getLevel() {
			return level;
		}

		@Override
		public String getGender() {
			return gender;
		}

		@Override
		public int getType() {
			return type;
		}

		@Override
		public int getStage() {
			return stage;
		}

		@Override
		public boolean getIsAlive() {
			return isAlive;
		}

		@Override
		public boolean getIsHeir() {
			return isHeir;
		}

		@Override
		public boolean getIsOnMission() {
			return isOnMission;
		}

		@Override
		public boolean getIsBaby() {
			return isBaby;
		}

		@Override
		public boolean getIsMarryToEmperor() {
			return isMarryToEmperor;
		}

		@Override
		public boolean getHasPendingGovernorSkills() {
			return hasPendingGovernorSkills;
		}

		@Override
		public boolean getHasPendingGovernorTraining() {
			return hasPendingGovernorTraining;
		}

		@Override
		public boolean getHasPendingGeneralSkills() {
			return hasPendingGeneralSkills;
		}

		@Override
		public boolean getHasPendingGeneralTraining() {
			return hasPendingGeneralTraining;
		}

		@Override
		public String getName() {
			return null;
		}

		@Override
		public String getImg() {
			return null;
		}

		@Override
		public boolean getHaveChildren() {
			return false;
		}
	}

	public static class ArmyOnFieldItem implements Serializable {

		private static final long serialVersionUID = 1725301841200905334L;

		/**
		 * Unit code.
		 */
		private String type;
		private int count;
		/**
		 * Per unit.
		 */
		private int pillage;
		/**
		 * Per unit.
		 */
		private int cargo;

		public String getType() {
			return type;
		}

		public int getCount() {
			return count;
		}

		public int getPillage() {
			return pillage;
		}

		public int getCargo() {
			return cargo;
		}
	}

	public static class FormationsItem implements Serializable {

		private static final long serialVersionUID = -5138590168756402725L;

		private int id;
		private String name;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * Global bonuses in percent, applied after the general's.
	 */
	public static class Bonuses implements Serializable {

		private static final long serialVersionUID = 4797861298082548381L;

		private float cargoBonus;
		private float pillageBonus;

		public float getCargoBonus() {
			return cargoBonus;
		}

		public float getPillageBonus() {
			return pillageBonus;
		}
	}

	/**
	 * 4 is a trade post, which cannot be attacked from.
	 */
	private int holdingType;
	private TopGeneral topGeneral;
	private ArmyOnFieldItem[] armyOnField;
	private FormationsItem[] formations;
	private Bonuses bonuses;
	private boolean isInBeginnerProtection;
	private boolean generalGainExperience;
	private boolean willLooseFromNPC;
	private boolean hasPalace;

	public int getHoldingType() {
		return holdingType;
	}

	public TopGeneral getTopGeneral() {
		return topGeneral;
	}

	public ArmyOnFieldItem[] getArmyOnField() {
		return armyOnField;
	}

	public FormationsItem[] getFormations() {
		return formations;
	}

	public Bonuses getBonuses() {
		return bonuses;
	}

	public boolean isInBeginnerProtection() {
		return isInBeginnerProtection;
	}

	public boolean getGeneralGainExperience() {
		return generalGainExperience;
	}

	public boolean getWillLooseFromNPC() {
		return willLooseFromNPC;
	}

	public boolean getHasPalace() {
		return hasPalace;
	}
}
