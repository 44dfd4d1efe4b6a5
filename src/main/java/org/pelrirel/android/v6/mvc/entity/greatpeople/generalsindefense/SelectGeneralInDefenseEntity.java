/*
 * Lists the great people offered for selection, each as a GreatPeopleItem with an id, image, level
 * and heir, mission and emperor flags. The entity only stores and returns the array; every other
 * IGreatPerson answer of an item is a fixed default.
 */
package org.pelrirel.android.v6.mvc.entity.greatpeople.generalsindefense;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

public class SelectGeneralInDefenseEntity extends BaseEntity implements ISelectGovernorGeneral {

	private static final long serialVersionUID = 5996603335287177746L;

	/**
	 * Returned by getGreatPeople as the same reference; null until set.
	 */
	private GreatPeopleItem[] greatPeople;

	@Override
	public GreatPeopleItem[] getGreatPeople() {
		return greatPeople;
	}

	public void setGreatPeople(GreatPeopleItem[] greatPeople) {
		this.greatPeople = greatPeople;
	}
	
	/**
	 * Selection entry: only id, img, level, isHeir, isOnMission and isEmperor are stored; the
	 * remaining interface answers are constants.
	 */
	public static class GreatPeopleItem implements Serializable, IGreatPersonWithLevel {
		
		private static final long serialVersionUID = 1786994185660269945L;

		private int id;
		
		private String img;
		
		private int level;

		private boolean isHeir;

		private boolean isOnMission;
		
		private boolean isEmperor;

		@Override
		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		@Override
		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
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
		 * Fixed true: every entry in this list is reported alive, with no field to say otherwise.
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
		 * Fixed false even though getType also returns 0, which ChildrenItem would read as a baby;
		 * here the two answers are independent.
		 */
		@Override
		public boolean getIsBaby() {
			return false;
		}

		/**
		 * Gender and name are not carried here, so both come back null and callers must not rely
		 * on them.
		 */
		@Override
		public String getGender() {
			return null;
		}

		@Override
		public int getType() {
			return 0;
		}

		@Override
		public int getStage() {
			return 0;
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

		@Override
		public boolean getIsEmperor() {
			return isEmperor;
		}

		public void setIsEmperor(boolean isEmperor) {
			this.isEmperor = isEmperor;
		}
	}
}
