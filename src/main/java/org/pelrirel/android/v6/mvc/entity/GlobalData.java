package org.pelrirel.android.v6.mvc.entity;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.entity.tutorial.TutorialData;

/**
 * The global block of a reply: the tutorial step and the music group of the screen.
 */
public class GlobalData implements Serializable {

	private static final long serialVersionUID = 1L;

	private TutorialData tutorialData;
	private String musicGroup;

	public TutorialData getTutorialData() {
		return tutorialData;
	}

	public String getMusicGroup() {
		return musicGroup;
	}

	public static class LockedFeatureInfo implements Serializable {

		private static final long serialVersionUID = 1L;
	}
}
