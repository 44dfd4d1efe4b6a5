package org.pelrirel.android.v6.mvc.entity.missions;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * A reply that carries the missions block, shown by MissionsDialog.
 */
public abstract class MissionsAbstractEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Declared with the concrete type so that Gson can fill it.
	 */
	private Missions missions;

	public IMissions getMissions() {
		return missions;
	}

	public static class Missions implements IMissions, Serializable {

		private static final long serialVersionUID = 1L;

		private int incommingAttacks;
		private MissionItem[] alliance;
		private MissionItem[] personal;

		@Override
		public int getIncommingAttacks() {
			return incommingAttacks;
		}

		@Override
		public MissionItem[] getAlliance() {
			return alliance;
		}

		@Override
		public MissionItem[] getPersonal() {
			return personal;
		}
	}

	/**
	 * One mission. Only the lengths of the lists are read so far.
	 */
	public static class MissionItem implements Serializable {

		private static final long serialVersionUID = 1L;
	}
}
