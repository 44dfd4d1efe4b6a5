package org.pelrirel.android.v6.tutorial;

import org.pelrirel.android.v6.dialog.BaseDialog;
import org.pelrirel.android.v6.mvc.entity.tutorial.TutorialData;
import org.pelrirel.android.v6.mvc.view.AbstractView;
import org.pelrirel.android.v6.mvc.view.village.VillageView;
import org.pelrirel.android.v6.tutorial.action.TutorialActionFactory;
import org.pelrirel.android.v6.tutorial.action.TutorialStepAction;

/**
 * Hands each tutorial step that reaches a screen or a dialog to the action of that step. The last
 * step seen is the current one, also for screens and dialogs whose replies carry none.
 */
public class TutorialManager {

	private static TutorialManager instance;

	private TutorialData currentStep;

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
		currentStep = data;
		if (view instanceof VillageView) {
			getAction(data).onVillageView(data, (VillageView) view, false);
		}
		getAction(data).dispatchView(data, view);
	}

	/**
	 * A screen without a model of its own, in the current step.
	 */
	public void onView(AbstractView<?, ?> view) {
		if (currentStep != null) {
			getAction(currentStep).dispatchView(currentStep, view);
		}
	}

	/**
	 * A dialog shown in the current step.
	 */
	public void onDialog(BaseDialog dialog) {
		if (currentStep != null) {
			getAction(currentStep).dispatchDialog(currentStep, dialog);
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
		currentStep = null;
		TutorialActionFactory.clearActionState();
	}

	@SuppressWarnings("unchecked")
	private TutorialStepAction<TutorialData> getAction(TutorialData data) {
		return (TutorialStepAction<TutorialData>) TutorialActionFactory.getAction(data
				.getStepName());
	}
}
