package org.pelrirel.android.v6.mvc.entity;

import java.io.Serializable;
import java.util.Map;

import org.pelrirel.android.v6.mvc.entity.levels.LevelData;
import org.pelrirel.android.v6.mvc.entity.tutorial.TutorialData;

/**
 * The global block of a reply: the tutorial step, the music group of the screen, a level just
 * reached and the features still locked, keyed by their LevelsReward name.
 */
public class GlobalData implements Serializable {

	private static final long serialVersionUID = 1L;

	private TutorialData tutorialData;
	private String musicGroup;
	private LevelData levelUpData;
	private Map<String, LockedFeatureInfo> lockedFeatures;

	public TutorialData getTutorialData() {
		return tutorialData;
	}

	public String getMusicGroup() {
		return musicGroup;
	}

	public LevelData getLevelUpData() {
		return levelUpData;
	}

	public Map<String, LockedFeatureInfo> getLockedFeatures() {
		return lockedFeatures;
	}

	public static class LockedFeatureInfo implements Serializable {

		private static final long serialVersionUID = 1L;
	}
}
