/*
 * Common data of a tutorial step, read only through getters: version, step name, advice text and
 * rewards. UserTutorialStep extends it with the user and the balloon texts.
 */
package org.pelrirel.android.v6.mvc.entity.tutorial;

import java.io.Serializable;

public class TutorialData implements Serializable {

	private static final long serialVersionUID = 1L;

	private int tutorialVersion;
	private String stepName;
	private String advice;
	private RewardData[] rewards;

	public int getTutorialVersion() {
		return tutorialVersion;
	}

	public String getStepName() {
		return stepName;
	}

	public String getAdvice() {
		return advice;
	}

	/**
	 * What the step gives, or null.
	 */
	public RewardData[] getRewards() {
		return rewards;
	}
}
