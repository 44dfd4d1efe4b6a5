/*
 * Holds the state of a quests screen as plain fields with matching getters and setters: overall
 * completion, a completed-quest count, the active tab and tab lists, points, and the current
 * quest's text, progress pair and reward. Reward and its nested Resources are Serializable objects
 * of their own, so the whole graph can be serialized with the entity. No method checks or derives
 * a value; each accessor only reads or writes its field.
 */
package org.pelrirel.android.v6.mvc.entity.quests;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

public class QuestsEntity extends BaseEntity {

	/**
	 * Fixed so that serialized instances stay readable after the class changes; altering it makes
	 * earlier serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = -6958413953622915759L;
	private boolean areQuestsCompleted; 
	private int completedQuestCount;
	private int activeTab;
	/**
	 * The two tab arrays hold boxed Integer elements, so an element can be null; the setters keep
	 * the given array reference rather than a copy, so later changes by the caller show through
	 * the getters.
	 */
	private Integer[] availableTabs;
	private Integer[] completedQuestsTabs;
	private long points;
	private boolean isCurrentQuestCompleted;
	private int imgNumber;
	private String title;
	private String description;
	private String goal;
	/**
	 * Neither progress value is checked against the other or against any range, and both start at
	 * 0 until set.
	 */
	private int progressTarget;
	private int progressState;
	/**
	 * Stays null until set, so readers must check it before reaching diamonds, premium or
	 * resources.
	 */
	private Reward reward;
	private String nextGoal;
	
	public boolean getAreQuestsCompleted() {
		return areQuestsCompleted;
	}
	public void setAreQuestsCompleted(boolean areQuestsCompleted) {
		this.areQuestsCompleted = areQuestsCompleted;
	}
	public int getCompletedQuestCount() {
		return completedQuestCount;
	}
	public void setCompletedQuestCount(int completedQuestCount) {
		this.completedQuestCount = completedQuestCount;
	}
	public int getActiveTab() {
		return activeTab;
	}
	public void setActiveTab(int activeTab) {
		this.activeTab = activeTab;
	}
	public Integer[] getAvailableTabs() {
		return availableTabs;
	}
	public void setAvailableTabs(Integer[] availableTabs) {
		this.availableTabs = availableTabs;
	}
	public Integer[] getCompletedQuestsTabs() {
		return completedQuestsTabs;
	}
	public void setCompletedQuestsTabs(Integer[] completedQuestTabs) {
		this.completedQuestsTabs = completedQuestTabs;
	}
	public long getPoints() {
		return points;
	}
	public void setPoints(long points) {
		this.points = points;
	}
	public boolean getIsCurrentQuestCompleted() {
		return isCurrentQuestCompleted;
	}
	public void setIsCurrentQuestCompleted(boolean isCurrentQuestCompleted) {
		this.isCurrentQuestCompleted = isCurrentQuestCompleted;
	}
	public int getImgNumber() {
		return imgNumber;
	}
	public void setImgNumber(int imgNumber) {
		this.imgNumber = imgNumber;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getGoal() {
		return goal;
	}
	public void setGoal(String goal) {
		this.goal = goal;
	}
	public int getProgressTarget() {
		return progressTarget;
	}
	public void setProgressTarget(int progressTarget) {
		this.progressTarget = progressTarget;
	}
	public int getProgressState() {
		return progressState;
	}
	public void setProgressState(int progressState) {
		this.progressState = progressState;
	}
	public Reward getReward() {
		return reward;
	}
	public void setReward(Reward reward) {
		this.reward = reward;
	}
	public String getNextGoal() {
		return nextGoal;
	}
	public void setNextGoal(String nextGoal) {
		this.nextGoal = nextGoal;
	}
	
	/**
	 * Static nested class, so it can be created and serialized without a QuestsEntity;
	 * implementing Serializable lets the reward travel inside a serialized entity.
	 */
	public static class Reward implements Serializable {
		private static final long serialVersionUID = 412423374933408926L;
		private Resources resources;
		private int diamonds;
		private String premium;
		
		public Resources getResources() {
			return resources;
		}
		public void setResources(Resources resources) {
			this.resources = resources;
		}
		public int getDiamonds() {
			return diamonds;
		}
		public void setDiamonds(int diamonds) {
			this.diamonds = diamonds;
		}
		public String getPremium() {
			return premium;
		}
		public void setPremium(String premium) {
			this.premium = premium;
		}

		/**
		 * Resource amounts of a reward; each int starts at 0, so an unset amount reads as zero
		 * rather than as missing.
		 */
		public static class Resources implements Serializable {
			private static final long serialVersionUID = 1850938408151667674L;
			private int wood;
			private int iron;
			private int stone;
			private int gold;
			
			public int getWood() {
				return wood;
			}
			public void setWood(int wood) {
				this.wood = wood;
			}
			public int getIron() {
				return iron;
			}
			public void setIron(int iron) {
				this.iron = iron;
			}
			public int getStone() {
				return stone;
			}
			public void setStone(int stone) {
				this.stone = stone;
			}
			public int getGold() {
				return gold;
			}
			public void setGold(int gold) {
				this.gold = gold;
			}
		}
	}
}
