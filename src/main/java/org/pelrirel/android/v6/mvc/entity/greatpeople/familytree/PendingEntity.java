/*
 * Collects the pending people and the user name through setters only. Each setter stores its value
 * as given, with no check, and the class has no getters.
 */
package org.pelrirel.android.v6.mvc.entity.greatpeople.familytree;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * People waiting to enter the court, built by PendingEntityParser.
 */
public class PendingEntity extends BaseEntity {

	/**
	 * Fixed value; changing it makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -7188968745640171890L;

	/**
	 * Only id, name, gender, type and stage are sent for a pending person.
	 */
	public static class GreatPeopleItem implements Serializable {

		private static final long serialVersionUID = 1282959097878260390L;

		private int id;
		private String name;
		private String gender;
		private int type;
		private int stage;

		/**
		 * No check on the id: zero or a negative value is stored as given.
		 */
		public void setId(int id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setStage(int stage) {
			this.stage = stage;
		}
	}

	private GreatPeopleItem[] greatPeople;
	private String userName;

	/**
	 * Keeps the caller's array itself, so a later change to that array also shows here.
	 */
	public void setGreatPeople(GreatPeopleItem[] greatPeople) {
		this.greatPeople = greatPeople;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
