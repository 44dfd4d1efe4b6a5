/*
 * Carries a marriage screen: one GreatPerson to be married and the candidates in
 * availablePeopleForMarriage. getPeoples, required by IThreeColumn, returns only the candidates,
 * so a view built from it never includes greatPerson itself. GreatPerson and
 * AvailablePeopleForMarriageItem hold the same fields and give the same fixed answers: alive is
 * true, there is no image, and the person is never on a mission, never a baby, has no children and
 * is not married to the emperor. The heir flag, the emperor flag and the four pending flags are
 * stored.
 */
package org.pelrirel.android.v6.mvc.entity.greatpeople.familytree;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

public class MarryEntity extends BaseEntity implements IThreeColumn {

	private static final long serialVersionUID = 2884579800864474804L;

	public static class GreatPerson implements Serializable,
			IGreatPerson {

		private static final long serialVersionUID = 6965698040731238821L;
		private int id;
		private String name;
		private String gender;
		private int stage;
		/**
		 * Kept and exposed, but unlike in the bloodline, court and emperor persons it does not
		 * feed getIsBaby, so a type of 0 still reports false.
		 */
		private int type;
		/**
		 * Stored and readable through getIsEmperor, but getIsMarryToEmperor does not consult it
		 * and returns false whatever it holds.
		 */
		private boolean isEmperor;
		private boolean isHeir;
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

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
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

		public boolean getIsEmperor() {
			return isEmperor;
		}

		public void setIsEmperor(boolean isEmperor) {
			this.isEmperor = isEmperor;
		}

		public boolean getIsHeir() {
			return isHeir;
		}

		public void setIsHeir(boolean isHeir) {
			this.isHeir = isHeir;
		}
		
		@Override
		public boolean getIsAlive() {
			// Constant true; this class has no isAlive field or setter.
			return true;
		}

		@Override
		public String getImg() {
			return null;
		}

		@Override
		public boolean getHasPendingGeneralTraining() {
			return hasPendingGeneralTraining;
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
		public boolean getHasPendingGovernorSkills() {
			return hasPendingGovernorSkills;
		}

		@Override
		public boolean getIsOnMission() {
			// Fixed false with no backing field, so mission state cannot be recorded on a marriage
			// person.
			return false;
		}

		@Override
		public boolean getIsBaby() {
			return false;
		}

		@Override
		public boolean getHaveChildren() {
			return false;
		}

		@Override
		public boolean getIsMarryToEmperor() {
			return false;
		}

		public void setHasPendingGovernorSkills(
				boolean hasPendingGovernorSkills) {
			this.hasPendingGovernorSkills = hasPendingGovernorSkills;
		}

		public void setHasPendingGeneralSkills(boolean hasPendingGeneralSkills) {
			this.hasPendingGeneralSkills = hasPendingGeneralSkills;
		}

		public void setHasPendingGovernorTraining(
				boolean hasPendingGovernorTraining) {
			this.hasPendingGovernorTraining = hasPendingGovernorTraining;
		}

		public void setHasPendingGeneralTraining(
				boolean hasPendingGeneralTraining) {
			this.hasPendingGeneralTraining = hasPendingGeneralTraining;
		}
	}

	public static class AvailablePeopleForMarriageItem implements Serializable, IGreatPerson {

		private static final long serialVersionUID = 2953446231750404500L;
		private int id;
		private String name;
		private String gender;
		private int stage;
		private int type;
		private boolean isEmperor;
		private boolean isHeir;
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

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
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

		public boolean getIsAlive() {
			return true;
		}

		public String getImg() {
			return null;
		}

		public boolean getHasPendingGeneralTraining() {
			return hasPendingGeneralTraining;
		}

		public boolean getHasPendingGovernorTraining() {
			return hasPendingGovernorTraining;
		}

		public boolean getHasPendingGeneralSkills() {
			return hasPendingGeneralSkills;
		}

		public boolean getHasPendingGovernorSkills() {
			return hasPendingGovernorSkills;
		}

		public boolean getIsOnMission() {
			return false;
		}

		/**
		 * Returns false even for a type of 0, matching GreatPerson.
		 */
		public boolean getIsBaby() {
			return false;
		}

		public boolean getHaveChildren() {
			return false;
		}

		public boolean getIsMarryToEmperor() {
			// Fixed false and independent of isEmperor, as in GreatPerson.
			return false;
		}

		public boolean getIsHeir() {
			return isHeir;
		}

		public void setIsHeir(boolean isHeir) {
			this.isHeir = isHeir;
		}

		public boolean getIsEmperor() {
			return isEmperor;
		}

		public void setIsEmperor(boolean isEmperor) {
			this.isEmperor = isEmperor;
		}

		public void setHasPendingGovernorSkills(
				boolean hasPendingGovernorSkills) {
			this.hasPendingGovernorSkills = hasPendingGovernorSkills;
		}

		public void setHasPendingGeneralSkills(boolean hasPendingGeneralSkills) {
			this.hasPendingGeneralSkills = hasPendingGeneralSkills;
		}

		public void setHasPendingGovernorTraining(
				boolean hasPendingGovernorTraining) {
			this.hasPendingGovernorTraining = hasPendingGovernorTraining;
		}

		public void setHasPendingGeneralTraining(
				boolean hasPendingGeneralTraining) {
			this.hasPendingGeneralTraining = hasPendingGeneralTraining;
		}
	}
	
	/**
	 * Not included in getPeoples, so callers that need the person being married must read it here;
	 * it is null until setGreatPerson runs.
	 */
	private GreatPerson greatPerson;
	/**
	 * Null until set, and getPeoples then also returns null.
	 */
	private AvailablePeopleForMarriageItem[] availablePeopleForMarriage;

	public GreatPerson getGreatPerson() {
		return greatPerson;
	}

	public void setGreatPerson(GreatPerson greatPerson) {
		this.greatPerson = greatPerson;
	}

	public AvailablePeopleForMarriageItem[] getAvailablePeopleForMarriage() {
		return availablePeopleForMarriage;
	}

	public void setAvailablePeopleForMarriage(
			AvailablePeopleForMarriageItem[] availablePeopleForMarriage) {
		this.availablePeopleForMarriage = availablePeopleForMarriage;
	}

	@Override
	public IGreatPerson[] getPeoples() {
		// Hands out the same array typed as IGreatPerson[]. Its runtime type is
		// AvailablePeopleForMarriageItem[], so putting a GreatPerson into it throws
		// ArrayStoreException.
		return getAvailablePeopleForMarriage();
	}
}
