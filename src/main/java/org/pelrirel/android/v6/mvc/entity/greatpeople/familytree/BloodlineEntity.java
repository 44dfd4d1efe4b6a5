/*
 * Describes one generation of another user's bloodline: the user's name, the generation number,
 * whether a further generation exists, and the couples in it, each couple holding its persons.
 * PersonsItem adapts stored person data to IGreatPerson. It fixes the image and emperor-marriage
 * answers and derives the baby flag from type, so views can treat these persons like the other
 * family-tree people. CouplesItem exposes its persons as an IGreatPerson[] through getFamily.
 */
package org.pelrirel.android.v6.mvc.entity.greatpeople.familytree;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

public class BloodlineEntity extends BaseEntity implements IOtherUserFamily {

	private static final long serialVersionUID = -6325507983293530081L;

	public static class PersonsItem implements Serializable, IGreatPerson {

		private static final long serialVersionUID = -8669551707671299605L;
		/**
		 * Also decides getIsBaby: a value of 0 marks the person as a baby, and any other value
		 * does not.
		 */
		private int type;
		private int id;
		private String gender;
		private String name;
		private int stage;
		private boolean isHeir;
		private boolean isAlive;
		private boolean isOnMission;
		private boolean haveChildren;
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

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getStage() {
			return stage;
		}

		public void setStage(int stage) {
			this.stage = stage;
		}

		public boolean getIsHeir() {
			return isHeir;
		}

		public void setIsHeir(boolean isHeir) {
			this.isHeir = isHeir;
		}

		public boolean getIsAlive() {
			return isAlive;
		}

		public void setIsAlive(boolean isAlive) {
			this.isAlive = isAlive;
		}

		public boolean getIsOnMission() {
			return isOnMission;
		}

		public void setIsOnMission(boolean isOnMission) {
			this.isOnMission = isOnMission;
		}

		public boolean getHaveChildren() {
			return haveChildren;
		}

		public void setHaveChildren(boolean haveChildren) {
			this.haveChildren = haveChildren;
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

		@Override
		public String getImg() {
			// No image is held per person, so this is always null and callers must handle a null
			// image.
			return null;
		}

		@Override
		public boolean getIsBaby() {
			// Example: type 0 gives true; type 1 or -1 gives false.
			return type == 0;
		}

		@Override
		public boolean getIsMarryToEmperor() {
			// Fixed false for every bloodline person; unlike the stored flags, it has no setter
			// and cannot be changed.
			return false;
		}
	}

	public static class CouplesItem implements Serializable, ICouplesItem {

		private static final long serialVersionUID = 7227361998880591316L;
		/**
		 * Null until setPersons runs, and in that case getFamily also returns null.
		 */
		private PersonsItem[] persons;

		public PersonsItem[] getPersons() {
			return persons;
		}

		public void setPersons(PersonsItem[] persons) {
			this.persons = persons;
		}

		@Override
		public IGreatPerson[] getFamily() {
			// Returns the same PersonsItem[] typed as IGreatPerson[]. Java arrays are covariant,
			// so storing any other IGreatPerson implementation into the returned array throws
			// ArrayStoreException.
			return getPersons();
		}
	}

	private String userName;
	/**
	 * Stored as given; nothing in this class checks it against hasNextGeneration.
	 */
	private int generation;
	private boolean hasNextGeneration;
	/**
	 * Null until setCouples is called; the getter hands out this same array, not a copy.
	 */
	private CouplesItem[] couples;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getGeneration() {
		return generation;
	}

	public void setGeneration(int generation) {
		this.generation = generation;
	}

	public boolean getHasNextGeneration() {
		return hasNextGeneration;
	}

	public void setHasNextGeneration(boolean hasNextGeneration) {
		this.hasNextGeneration = hasNextGeneration;
	}

	public CouplesItem[] getCouples() {
		return couples;
	}

	public void setCouples(CouplesItem[] couples) {
		this.couples = couples;
	}
}
