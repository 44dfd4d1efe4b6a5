/*
 * Holds another user's emperor data: the user's name, a count of broken marital peace, flags for a
 * pending court person, pending marriages, a person in court, relatives and a first generation,
 * and the emperors list. EmperorsItem adapts each emperor entry to IGreatPerson. It stands apart
 * from the other family-tree persons because getIsMarryToEmperor returns true. As elsewhere, the
 * image is always null, children are always false and baby status comes from type being 0. Unlike
 * CourtEntity and MarryEntity, it does not implement IThreeColumn and offers no getPeoples view.
 */
package org.pelrirel.android.v6.mvc.entity.greatpeople.familytree;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

public class EmperorEntity extends BaseEntity implements IOtherUserFamily {

	private static final long serialVersionUID = -6003770324769786742L;

	public static class EmperorsItem implements Serializable, IGreatPerson {

		private static final long serialVersionUID = 262072256561287821L;
		/**
		 * Read by getIsBaby, which returns true only for 0.
		 */
		private int type;
		private int id;
		private String gender;
		private String name;
		private int stage;
		private boolean isHeir;
		/**
		 * Stored state here, unlike court members and marriage candidates, whose getIsAlive is
		 * fixed at true.
		 */
		private boolean isAlive;
		private boolean isOnMission;
		private boolean hasPendingGovernorSkills;
		private boolean hasPendingGeneralSkills;
		private boolean hasPendingGovernorTraining;
		private boolean hasPendingGeneralTraining;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getStage() {
			return stage;
		}

		public void setStage(int stage) {
			this.stage = stage;
		}
		
		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public boolean getIsOnMission() {
			return isOnMission;
		}

		public void setIsOnMission(boolean isOnMission) {
			this.isOnMission = isOnMission;
		}

		public boolean getHasPendingGovernorSkills() {
			return hasPendingGovernorSkills;
		}

		public void setHasPendingGovernorSkills(
				boolean hasPendingGovernorSkills) {
			this.hasPendingGovernorSkills = hasPendingGovernorSkills;
		}

		public boolean getHasPendingGeneralSkills() {
			return hasPendingGeneralSkills;
		}

		public void setHasPendingGeneralSkills(boolean hasPendingGeneralSkills) {
			this.hasPendingGeneralSkills = hasPendingGeneralSkills;
		}

		public boolean getHasPendingGovernorTraining() {
			return hasPendingGovernorTraining;
		}

		public void setHasPendingGovernorTraining(
				boolean hasPendingGovernorTraining) {
			this.hasPendingGovernorTraining = hasPendingGovernorTraining;
		}

		public boolean getHasPendingGeneralTraining() {
			return hasPendingGeneralTraining;
		}

		public void setHasPendingGeneralTraining(
				boolean hasPendingGeneralTraining) {
			this.hasPendingGeneralTraining = hasPendingGeneralTraining;
		}

		public boolean getIsAlive() {
			return isAlive;
		}

		public void setIsAlive(boolean isAlive) {
			this.isAlive = isAlive;
		}

		public boolean getIsHeir() {
			return isHeir;
		}

		public void setIsHeir(boolean isHeir) {
			this.isHeir = isHeir;
		}

		@Override
		public String getImg() {
			// No image is stored, so callers always get null and must cope with it.
			return null;
		}

		@Override
		public boolean getIsBaby() {
			// Example: a type of 0 makes getIsBaby true, and 3 makes it false.
			return type == 0;
		}

		@Override
		public boolean getHaveChildren() {
			// Fixed false; an emperor entry has no field or setter for children.
			return false;
		}
		
		@Override
		public boolean getIsMarryToEmperor() {
			// The only getIsMarryToEmperor among these entities that returns true, so IGreatPerson
			// callers can tell these entries apart from bloodline, court and marriage persons,
			// which all return false.
			return true;
		}
	}

	private String userName;
	/**
	 * Plain int count; nothing here bounds it or ties it to the boolean flags below.
	 */
	private int maritalPeaceBrokenCount;
	private boolean hasPendingInCourtPerson;
	private boolean havePendingMarriages;
	private boolean hasPersonInCourt;
	private boolean haveRelatives;
	private boolean hasFirstGeneration;
	/**
	 * Null until setEmperors is called; getEmperors returns this same array, not a copy.
	 */
	private EmperorsItem[] emperors;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getMaritalPeaceBrokenCount() {
		return maritalPeaceBrokenCount;
	}

	public void setMaritalPeaceBrokenCount(int maritalPeaceBrokenCount) {
		this.maritalPeaceBrokenCount = maritalPeaceBrokenCount;
	}

	public boolean getHasPendingInCourtPerson() {
		return hasPendingInCourtPerson;
	}

	public void setHasPendingInCourtPerson(boolean hasPendingInCourtPerson) {
		this.hasPendingInCourtPerson = hasPendingInCourtPerson;
	}

	public boolean getHavePendingMarriages() {
		return havePendingMarriages;
	}

	public void setHavePendingMarriages(boolean havePendingMarriages) {
		this.havePendingMarriages = havePendingMarriages;
	}

	public boolean getHasPersonInCourt() {
		return hasPersonInCourt;
	}

	public void setHasPersonInCourt(boolean hasPersonInCourt) {
		this.hasPersonInCourt = hasPersonInCourt;
	}

	public boolean getHaveRelatives() {
		return haveRelatives;
	}

	public void setHaveRelatives(boolean haveRelatives) {
		this.haveRelatives = haveRelatives;
	}

	public boolean getHasFirstGeneration() {
		return hasFirstGeneration;
	}

	public void setHasFirstGeneration(boolean hasFirstGeneration) {
		this.hasFirstGeneration = hasFirstGeneration;
	}

	public EmperorsItem[] getEmperors() {
		return emperors;
	}

	public void setEmperors(EmperorsItem[] emperors) {
		this.emperors = emperors;
	}

}
