package org.pelrirel.android.v6.tutorial.action;

import android.content.DialogInterface;
import android.graphics.Point;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.custom.view.IOButton;
import org.pelrirel.android.v6.dialog.BaseDialog;
import org.pelrirel.android.v6.dialog.DialogFactory;
import org.pelrirel.android.v6.dialog.tutorial.TutorialRewardDialog;
import org.pelrirel.android.v6.dialog.tutorial.TutorialStepDialog;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.entity.tutorial.TutorialData;
import org.pelrirel.android.v6.mvc.view.AbstractView;
import org.pelrirel.android.v6.mvc.view.map.GlobalMapView;
import org.pelrirel.android.v6.mvc.view.village.VillageView;
import org.pelrirel.android.v6.tutorial.TutorialArrow;
import org.pelrirel.android.v6.util.CustomLocaleUtil;

/**
 * What a tutorial step does on the screens it reaches. This base shows the step's advice in the
 * village: once when the step begins, and again whenever the village's tutorial button forces it.
 * OK on the advice asks the server for the next step. A step that carries rewards offers them
 * once, on the first screen it reaches. Steps that lead the player elsewhere extend it, with
 * arrows over the views and dialogs they point at.
 */
public class TutorialStepAction<T extends TutorialData> {

	private static final String STEP_DIALOG_TAG = "tutorial_step_dialog";
	private static final String REWARD_DIALOG_TAG = "tutorial_reward_dialog";
	private static final String BALLOON_DIALOG_TAG = "tutorial_balloon_dialog";

	/**
	 * Set by the first village view of the step.
	 */
	protected boolean stepStarted;

	private boolean rewardShown;
	private final List<TutorialArrow> arrows = new ArrayList<TutorialArrow>();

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
	 * Every screen the step reaches, the village too.
	 */
	public void dispatchView(T data, AbstractView<? extends Serializable, ? extends IOController> view) {
		onView(data, view);
	}

	/**
	 * Every dialog shown during the step.
	 */
	public void dispatchDialog(T data, BaseDialog dialog) {
		onDialog(data, dialog);
	}

	/**
	 * Runs once, on the first village view of the step, before its dialog.
	 */
	protected void onBeginStepInVillage(T data, VillageView view) {
	}

	/**
	 * Offers the step's rewards; Take goes to the view.
	 */
	protected void onView(T data, AbstractView<? extends Serializable, ? extends IOController> view) {
		if (data.getRewards() != null && !rewardShown) {
			rewardShown = true;
			TutorialRewardDialog.getInstance(getTutorialTitle(data, view), data.getRewards(), view)
					.show(view.getCallbackSafeFragmentManager(), REWARD_DIALOG_TAG);
		}
	}

	/**
	 * Not called by this base: a step that points into the map calls it from onView.
	 */
	protected void onGlobalMapView(T data, GlobalMapView view) {
	}

	protected void onDialog(T data, BaseDialog dialog) {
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
				getTutorialTitle(data, view), TutorialStepDialog.NONE, advice,
				null, TutorialStepDialog.NONE,
				new TutorialStepDialog.OnTutorialStepOkClickListener() {
					@Override
					public void onTutorialStepOkClick(int stepIndex) {
						view.doCurrentTutorialStep();
					}
				});
		dialog.show(fragmentManager, STEP_DIALOG_TAG);
	}

	protected String getTutorialTitle(T data,
			AbstractView<? extends Serializable, ? extends IOController> view) {
		return view.getRealString(R.string.tutorial_step_title);
	}

	protected TutorialArrow getArrow(View anchor, int kind) {
		return new TutorialArrow(anchor, kind);
	}

	/**
	 * Takes away every arrow the step shows, on views and dialogs.
	 */
	protected void cleanArrowDialogs() {
		for (TutorialArrow arrow : arrows) {
			arrow.hide();
		}
		arrows.clear();
	}

	protected void showArrowDialogs(TutorialArrow[] newArrows, T data,
			AbstractView<? extends Serializable, ? extends IOController> view) {
		showArrows(newArrows, (FrameLayout) view.getActivity().findViewById(android.R.id.content));
	}

	protected void showArrowsForDialog(TutorialArrow[] newArrows, T data, BaseDialog dialog) {
		showArrows(newArrows, (FrameLayout) dialog.getDialog().getWindow().getDecorView()
				.findViewById(android.R.id.content));
	}

	private void showArrows(TutorialArrow[] newArrows, FrameLayout content) {
		for (TutorialArrow arrow : newArrows) {
			arrow.show(content);
			arrows.add(arrow);
		}
	}

	/**
	 * The map is brought to the point, and the arrow points at its cell.
	 */
	protected void showGlobalMapArrow(GlobalMapView view, Point point, T data) {
		TutorialArrow[] mapArrows = { getArrow(view.showCell(point.x, point.y), 0) };
		cleanArrowDialogs();
		showArrowDialogs(mapArrows, data, view);
	}

	protected View findDialogView(BaseDialog dialog) {
		return dialog.getView();
	}

	/**
	 * The arrows go with the dialog.
	 */
	protected void bindDialogOnCloseListener(BaseDialog dialog) {
		dialog.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {
			@Override
			public void onClose(DialogInterface dialogInterface) {
				cleanArrowDialogs();
			}
		});
	}

	/**
	 * A button of a dialog's button rows (R.id.dialog_button_rows), by its row and the column it
	 * shows in: a right-to-left layout shows a row's buttons mirrored.
	 */
	protected IOButton findDialogButton(View root, int row, int column) {
		ViewGroup rowView = (ViewGroup) ((ViewGroup) root.findViewById(R.id.dialog_button_rows))
				.getChildAt(row);
		int index = CustomLocaleUtil.isRTL() ? rowView.getChildCount() - 1 - column : column;
		return (IOButton) rowView.getChildAt(index);
	}

	protected void closeView(AbstractView<? extends Serializable, ? extends IOController> view) {
		view.closeView();
	}

	/**
	 * The "?" of the view's title bar.
	 */
	protected ImageButton getQmarkButton(
			AbstractView<? extends Serializable, ? extends IOController> view) {
		return (ImageButton) view.getView().findViewById(R.id.view_button_qmark);
	}

	protected void setQuestionMarkVisibility(ImageButton qmarkButton, int visibility) {
		qmarkButton.setVisibility(visibility);
	}

	/**
	 * The text in a note; closing it goes on to onDone.
	 */
	protected void showTutorialBalloonDialog(String text,
			AbstractView<? extends Serializable, ? extends IOController> view,
			final View.OnClickListener onDone) {
		BaseDialog balloon = DialogFactory.createNoticeDialog(text, null);
		balloon.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {
			@Override
			public void onClose(DialogInterface dialog) {
				onDone.onClick(null);
			}
		});
		balloon.show(view.getCallbackSafeFragmentManager(), BALLOON_DIALOG_TAG);
	}
}
