/*
 * Lists another user's court members, exposing them both as a concrete CourtMembersItem[] and,
 * through getPeoples, as the IGreatPerson[] that IThreeColumn asks for. CourtMembersItem keeps
 * most person flags as stored state but fixes several answers. Every member reports alive, no
 * image, no children and no marriage to the emperor, and counts as a baby only when type is 0.
 */
package org.pelrirel.android.v6.mvc.entity.greatpeople.familytree;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

public class CourtEntity extends BaseEntity implements IThreeColumn,
		IOtherUserFamily {

	private static final long serialVersionUID = -7498547308766065717L;

	public static class CourtMembersItem implements Serializable,
			IGreatPerson {

		private static final long serialVersionUID = 7449916931555654705L;
		/**
		 * Drives getIsBaby; 0 is the only value that yields true.
		 */
		private int type;
		private int id;
		private String gender;
		private String name;
		private int stage;
		private boolean isHeir;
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

		public boolean getIsHeir() {
			return isHeir;
		}

		public void setIsHeir(boolean isHeir) {
			this.isHeir = isHeir;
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

		@Override
		public boolean getIsAlive() {
			// There is no isAlive field here, so a court member is always reported alive and no
			// setter can change that.
			return true;
		}

		@Override
		public String getImg() {
			return null;
		}

		@Override
		public boolean getIsBaby() {
			// Example: type 0 returns true, type 2 returns false.
			return type == 0;
		}

		@Override
		public boolean getHaveChildren() {
			// Constant false, although the bloodline person carries a stored haveChildren value;
			// court members have no such field.
			return false;
		}
		
		@Override
		public boolean getIsMarryToEmperor() {
			return false;
		}
	}

	private String userName;
	/**
	 * Null until setCourtMembers is called; until then both getCourtMembers and getPeoples return
	 * null.
	 */
	private CourtMembersItem[] courtMembers;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public CourtMembersItem[] getCourtMembers() {
		return courtMembers;
	}

	public void setCourtMembers(CourtMembersItem[] courtMembers) {
		this.courtMembers = courtMembers;
	}

	@Override
	public IGreatPerson[] getPeoples() {
		// Returns the very same array typed as IGreatPerson[]; storing an element that is not a
		// CourtMembersItem into it throws ArrayStoreException.
		return getCourtMembers();
	}

}
