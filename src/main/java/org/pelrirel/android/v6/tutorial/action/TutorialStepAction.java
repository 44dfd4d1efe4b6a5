package org.pelrirel.android.v6.tutorial.action;

import android.support.v4.app.FragmentManager;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.dialog.tutorial.TutorialStepDialog;
import org.pelrirel.android.v6.mvc.entity.tutorial.TutorialData;
import org.pelrirel.android.v6.mvc.view.village.VillageView;

/**
 * What a tutorial step does on the screens it reaches. This base shows the step's advice in the
 * village: once when the step begins, and again whenever the village's tutorial button forces it.
 * OK on the advice asks the server for the next step. Steps that lead the player elsewhere extend
 * it.
 */
public class TutorialStepAction<T extends TutorialData> {

	private static final String STEP_DIALOG_TAG = "tutorial_step_dialog";

	/**
	 * Set by the first village view of the step.
	 */
	protected boolean stepStarted;

	/**
	 * @param force true when the player asked for the step dialog
	 */
	public void onVillageView(T data, VillageView view, boolean force) {
		if (!stepStarted) {
			stepStarted = true;
			onBeginStepInVillage(data, view);
			showTutorialStepDialog(data, view, force);
		} else if (force) {
			showTutorialStepDialog(data, view, true);
		}
	}

	/**
	 * Runs once, on the first village view of the step, before its dialog.
	 */
	protected void onBeginStepInVillage(T data, VillageView view) {
	}

	/**
	 * Unless forced, a step without advice shows no dialog. A step dialog already on screen is not
	 * shown twice.
	 */
	protected void showTutorialStepDialog(T data, final VillageView view, boolean force) {
		String advice = data.getAdvice();
		if (advice == null && !force) {
			return;
		}
		FragmentManager fragmentManager = view.getCallbackSafeFragmentManager();
		if (fragmentManager.findFragmentByTag(STEP_DIALOG_TAG) != null) {
			return;
		}
		TutorialStepDialog dialog = TutorialStepDialog.getInstance(0,
				view.getRealString(R.string.tutorial_step_title), TutorialStepDialog.NONE, advice,
				null, TutorialStepDialog.NONE,
				new TutorialStepDialog.OnTutorialStepOkClickListener() {
					@Override
					public void onTutorialStepOkClick(int stepIndex) {
						view.doCurrentTutorialStep();
					}
				});
		dialog.show(fragmentManager, STEP_DIALOG_TAG);
	}
}
