package org.pelrirel.android.v6.tutorial;

import org.pelrirel.android.v6.mvc.entity.tutorial.TutorialData;
import org.pelrirel.android.v6.mvc.view.AbstractView;
import org.pelrirel.android.v6.mvc.view.village.VillageView;
import org.pelrirel.android.v6.tutorial.action.TutorialActionFactory;
import org.pelrirel.android.v6.tutorial.action.TutorialStepAction;

/**
 * Hands each tutorial step that reaches a screen to the action of that step.
 */
public class TutorialManager {

	private static TutorialManager instance;

	private TutorialManager() {
	}

	public static synchronized TutorialManager getInstance() {
		if (instance == null) {
			instance = new TutorialManager();
		}
		return instance;
	}

	/**
	 * Called after a view has laid out a model that carries version 2 tutorial data.
	 */
	public void onStep(TutorialData data, AbstractView<?, ?> view) {
		if (view instanceof VillageView) {
			getAction(data).onVillageView(data, (VillageView) view, false);
		}
	}

	/**
	 * The village's tutorial button: the current step's dialog, even if it was shown before.
	 */
	public void showStepDialog(TutorialData data, VillageView view) {
		if (data != null) {
			getAction(data).onVillageView(data, view, true);
		}
	}

	public void onTutorialEnded(AbstractView<?, ?> view) {
		TutorialActionFactory.clearActionState();
	}

	@SuppressWarnings("unchecked")
	private TutorialStepAction<TutorialData> getAction(TutorialData data) {
		return (TutorialStepAction<TutorialData>) TutorialActionFactory.getAction(data
				.getStepName());
	}
}
