/*
 * Carries another user's relatives as a flat array of RelativesItem entries plus the owning user
 * name, exposed through IOtherUserFamily. Values set through the setters come back from the
 * getters unchanged, with no copying or checks. Each RelativesItem answers the IGreatPerson
 * questions from stored fields where it has them and from fixed values otherwise.
 */
package org.pelrirel.android.v6.mvc.entity.greatpeople.familytree;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

public class RelativesEntity extends BaseEntity implements
		IOtherUserFamily {

	private static final long serialVersionUID = 5551452030612829968L;

	private String userName;

	/**
	 * Relatives in the order supplied; null until setRelatives is called, and the getter returns
	 * this same array reference.
	 */
	private RelativesItem[] relatives;

	@Override
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public RelativesItem[] getRelatives() {
		return relatives;
	}

	public void setRelatives(RelativesItem[] relatives) {
		this.relatives = relatives;
	}

	/**
	 * One relative: id, name, gender, type, stage and status flags are stored, while image,
	 * children and marriage answers are constants.
	 */
	public static class RelativesItem implements Serializable, IGreatPerson {

		private static final long serialVersionUID = -4415074518786345036L;

		private int id;

		private String name;

		private String gender;

		private int type;

		private int stage;

		private boolean isAlive;

		private boolean isHeir;

		private boolean isOnMission;

		private boolean hasPendingGovernorSkills;
		private boolean hasPendingGeneralSkills;
		private boolean hasPendingGovernorTraining;
		private boolean hasPendingGeneralTraining;
		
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
		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		@Override
		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		@Override
		public int getStage() {
			return stage;
		}

		public void setStage(int stage) {
			this.stage = stage;
		}

		@Override
		public boolean getIsHeir() {
			return isHeir;
		}

		public void setIsHeir(boolean isHeir) {
			this.isHeir = isHeir;
		}

		@Override
		public boolean getIsAlive() {
			return isAlive;
		}

		public void setIsAlive(boolean isAlive) {
			this.isAlive = isAlive;
		}

		@Override
		public boolean getIsOnMission() {
			return isOnMission;
		}

		public void setIsOnMission(boolean isOnMission) {
			this.isOnMission = isOnMission;
		}

		/**
		 * No image field exists, so this yields null for every relative.
		 */
		@Override
		public String getImg() {
			return null;
		}

		/**
		 * Same rule as OffspringsEntity.ChildrenItem: a relative with type 0 reads as a baby, and
		 * one with type 3 does not.
		 */
		@Override
		public boolean getIsBaby() {
			return type == 0;
		}

		/**
		 * Fixed false: relatives carry no children flag, even though OffspringsEntity.ChildrenItem
		 * does.
		 */
		@Override
		public boolean getHaveChildren() {
			return false;
		}

		@Override
		public boolean getIsMarryToEmperor() {
			return false;
		}

		@Override
		public boolean getHasPendingGovernorSkills() {
			return hasPendingGovernorSkills;
		}

		public void setHasPendingGovernorSkills(boolean hasPendingGovernorSkills) {
			this.hasPendingGovernorSkills = hasPendingGovernorSkills;
		}

		@Override
		public boolean getHasPendingGeneralSkills() {
			return hasPendingGeneralSkills;
		}

		public void setHasPendingGeneralSkills(boolean hasPendingGeneralSkills) {
			this.hasPendingGeneralSkills = hasPendingGeneralSkills;
		}

		@Override
		public boolean getHasPendingGovernorTraining() {
			return hasPendingGovernorTraining;
		}

		public void setHasPendingGovernorTraining(
				boolean hasPendingGovernorTraining) {
			this.hasPendingGovernorTraining = hasPendingGovernorTraining;
		}

		@Override
		public boolean getHasPendingGeneralTraining() {
			return hasPendingGeneralTraining;
		}

		public void setHasPendingGeneralTraining(boolean hasPendingGeneralTraining) {
			this.hasPendingGeneralTraining = hasPendingGeneralTraining;
		}
	}
}
