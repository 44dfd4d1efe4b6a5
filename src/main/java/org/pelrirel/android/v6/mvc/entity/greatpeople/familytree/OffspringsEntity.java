/*
 * Holds one user's family as an array of parents and an array of child groups, and presents each
 * person through the shared IGreatPerson view so callers can treat parents and children alike.
 * Data goes in through the setters and comes out through the getters unchanged. No method checks,
 * copies or defaults the arrays, so a value never set reads back as null. ChildrenCouple wraps a
 * group of ChildrenItem entries and hands them out as its family. ParentsItem and ChildrenItem
 * differ in which IGreatPerson answers come from stored fields and which are fixed constants.
 */
package org.pelrirel.android.v6.mvc.entity.greatpeople.familytree;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

public class OffspringsEntity extends BaseEntity implements
		IOtherUserFamily {

	/**
	 * Fixed serialization version; changing it makes instances serialized under the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = -4319880572705243165L;

	/**
	 * Reported through getUserName as the IOtherUserFamily owner name; stays null until
	 * setUserName is called.
	 */
	private String userName;

	/**
	 * Parent records of the family, stored and returned as the same array reference, so changes a
	 * caller makes to its elements show through this entity.
	 */
	private ParentsItem[] parents;

	/**
	 * One ChildrenCouple per group of children; a null or empty array passes through the getter as
	 * is.
	 */
	private ChildrenCouple[] children;

	@Override
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public ParentsItem[] getParents() {
		return parents;
	}

	public void setParents(ParentsItem[] parents) {
		this.parents = parents;
	}

	public ChildrenCouple[] getChildren() {
		return children;
	}

	public void setChildren(ChildrenCouple[] children) {
		this.children = children;
	}

	/**
	 * Groups a set of ChildrenItem entries so they can be handed out as an ICouplesItem family.
	 */
	public static class ChildrenCouple implements Serializable,
			ICouplesItem {

		private static final long serialVersionUID = -5423996811757632504L;

		private ChildrenItem[] childrenItem;

		public ChildrenItem[] getChildrenItem() {
			return childrenItem;
		}

		public void setChildrenItem(ChildrenItem[] childrenItem) {
			this.childrenItem = childrenItem;
		}

		/**
		 * Returns the very array held in childrenItem, typed as IGreatPerson[] through Java array
		 * covariance; storing any person that is not a ChildrenItem into the returned array throws
		 * ArrayStoreException, and an unset childrenItem comes back as null.
		 */
		@Override
		public IGreatPerson[] getFamily() {
			return childrenItem;
		}
	}

	/**
	 * Parent entry: identity, state and pending flags come from stored fields, while image, baby,
	 * children and marriage answers are fixed constants.
	 */
	public static class ParentsItem implements Serializable, IGreatPerson {

		private static final long serialVersionUID = 8778266800731989305L;

		private int id;

		private String gender;

		private String name;

		private int type;

		private int stage;

		private boolean isHeir;

		private boolean isAlive;

		private boolean isOnMission;

		/**
		 * The four pending flags are read only through their getters and stay false until set.
		 */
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
		 * No image is kept for a parent, so callers get null here and must handle that.
		 */
		@Override
		public String getImg() {
			return null;
		}

		/**
		 * Fixed false: a parent never reads as a baby whatever its type holds, unlike
		 * ChildrenItem, which derives this from type.
		 */
		@Override
		public boolean getIsBaby() {
			return false;
		}

		/**
		 * Fixed false even for a parent in a family with children; only ChildrenItem stores a real
		 * value for this.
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

	/**
	 * Child entry: like ParentsItem, but it also stores haveChildren and derives baby status from
	 * type.
	 */
	public static class ChildrenItem implements Serializable, IGreatPerson {

		private static final long serialVersionUID = 3329319072375591502L;

		private int id;

		private String gender;

		private String name;

		private int type;

		private int stage;

		private boolean isHeir;

		private boolean isAlive;

		private boolean isOnMission;

		/**
		 * Only this item type stores whether the person has children; it starts false.
		 */
		private boolean haveChildren;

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

		@Override
		public boolean getHaveChildren() {
			return haveChildren;
		}

		public void setHaveChildren(boolean haveChildren) {
			this.haveChildren = haveChildren;
		}

		@Override
		public String getImg() {
			return null;
		}

		/**
		 * Baby status is derived, not stored: type 0 gives true and any other type, such as 2,
		 * gives false, so setType changes this answer as well.
		 */
		@Override
		public boolean getIsBaby() {
			return type == 0;
		}

		/**
		 * Fixed false for every child entry; no field backs it.
		 */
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
