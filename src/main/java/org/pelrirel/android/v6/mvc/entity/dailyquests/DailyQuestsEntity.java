/*
 * Holds the day's quests as an array of DailyQuest, each with a title, a description and its
 * progress as a current state measured against a target.
 */
package org.pelrirel.android.v6.mvc.entity.dailyquests;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * Today's quests of the tavern, each with its progress.
 */
public class DailyQuestsEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	public static class DailyQuest implements Serializable {

		private static final long serialVersionUID = 1L;

		private String title;
		private String description;
		/**
		 * Read together with progressTarget: a quest 3 of 5 done has 3 here and 5 there.
		 */
		private int progressState;
		private int progressTarget;

		public String getTitle() {
			return title;
		}

		public String getDescription() {
			return description;
		}

		public int getProgressState() {
			return progressState;
		}

		public int getProgressTarget() {
			return progressTarget;
		}
	}

	/**
	 * The getter hands back this array itself, not a copy.
	 */
	private DailyQuest[] quests;

	public DailyQuest[] getQuests() {
		return quests;
	}
}
