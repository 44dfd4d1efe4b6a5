package org.pelrirel.android.v6.tutorial.action;

import java.util.HashMap;
import java.util.Map;

import org.pelrirel.android.v6.mvc.entity.tutorial.TutorialData;
import org.pelrirel.android.v6.mvc.entity.tutorial.steps.UserTutorialStep;

/**
 * One action per step name, kept until clearActionState, so a step remembers across screens
 * what it has already shown. A step with an action of its own has data of its own kind.
 */
public class TutorialActionFactory {

	private static final Map<String, TutorialStepAction<? extends TutorialData>> actions =
			new HashMap<String, TutorialStepAction<? extends TutorialData>>();

	public static TutorialStepAction<? extends TutorialData> getAction(String stepName) {
		TutorialStepAction<? extends TutorialData> action = actions.get(stepName);
		if (action == null) {
			if (FindUserAndSeeHisProfileStepAction.NAME.equals(stepName)) {
				action = new FindUserAndSeeHisProfileStepAction();
			} else {
				action = new TutorialStepAction<TutorialData>();
			}
			actions.put(stepName, action);
		}
		return action;
	}

	/**
	 * The kind of data the step's replies carry.
	 */
	public static Class<? extends TutorialData> getStepDataClass(String stepName) {
		return FindUserAndSeeHisProfileStepAction.NAME.equals(stepName) ? UserTutorialStep.class
				: TutorialData.class;
	}

	/**
	 * Forgets every step's state, so a step seen again starts over.
	 */
	public static void clearActionState() {
		actions.clear();
	}
}
