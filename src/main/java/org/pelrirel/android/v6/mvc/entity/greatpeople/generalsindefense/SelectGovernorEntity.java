/*
 * Holds the candidates for a governor choice as GreatPeopleItem entries with id, gender, stage,
 * type, level and heir and mission flags, exposed through ISelectGovernorGeneral. Arrays and
 * values pass through setters and getters unchanged. Each item fills the rest of
 * IGreatPersonWithLevel with constants, including never being an emperor.
 */
package org.pelrirel.android.v6.mvc.entity.greatpeople.generalsindefense;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

public class SelectGovernorEntity extends BaseEntity implements ISelectGovernorGeneral {

	private static final long serialVersionUID = 8515030605766075801L;

	private GreatPeopleItem[] greatPeople;

	@Override
	public GreatPeopleItem[] getGreatPeople() {
		return greatPeople;
	}

	public void setGreatPeople(GreatPeopleItem[] greatPeople) {
		this.greatPeople = greatPeople;
	}

	/**
	 * A separate type from the same-named class in SelectGeneralInDefenseEntity: this one stores
	 * gender, stage and type but no image or emperor flag.
	 */
	public static class GreatPeopleItem implements Serializable, IGreatPersonWithLevel {

		private static final long serialVersionUID = 7691293934530023204L;

		private int id;

		private String gender;

		private int stage;

		private int type;

		private int level;

		private boolean isHeir;

		private boolean isOnMission;

		@Override
		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		@Override
		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		@Override
		public int getStage() {
			return stage;
		}

		public void setStage(int stage) {
			this.stage = stage;
		}

		@Override
		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		@Override
		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		@Override
		public boolean getIsHeir() {
			return isHeir;
		}

		public void setIsHeir(boolean isHeir) {
			this.isHeir = isHeir;
		}

		@Override
		public boolean getIsOnMission() {
			return isOnMission;
		}

		public void setIsOnMission(boolean isOnMission) {
			this.isOnMission = isOnMission;
		}

		/**
		 * Fixed true for every candidate.
		 */
		@Override
		public boolean getIsAlive() {
			return true;
		}

		@Override
		public boolean getHasPendingGovernorSkills() {
			return false;
		}

		@Override
		public boolean getHasPendingGeneralSkills() {
			return false;
		}

		@Override
		public boolean getHasPendingGovernorTraining() {
			return false;
		}

		@Override
		public boolean getHasPendingGeneralTraining() {
			return false;
		}

		/**
		 * No image is stored, so this is null, unlike the general-in-defense entry, which keeps
		 * img.
		 */
		@Override
		public String getImg() {
			return null;
		}

		/**
		 * Fixed false regardless of the stored type, so an entry with type 0 is not treated as a
		 * baby here.
		 */
		@Override
		public boolean getIsBaby() {
			return false;
		}

		@Override
		public String getName() {
			return null;
		}

		@Override
		public boolean getHaveChildren() {
			return false;
		}

		@Override
		public boolean getIsMarryToEmperor() {
			return false;
		}

		/**
		 * There is no field or setter behind this, so no candidate in this list can report being
		 * emperor.
		 */
		@Override
		public boolean getIsEmperor() {
			return false;
		}
	}
}
