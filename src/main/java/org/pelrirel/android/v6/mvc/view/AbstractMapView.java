package org.pelrirel.android.v6.mvc.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.pelrirel.android.v6.dialog.BaseDialog;
import org.pelrirel.android.v6.dialog.DialogFactory;
import org.pelrirel.android.v6.dialog.EntityDialog;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.entity.BaseEntity;
import org.pelrirel.android.v6.mvc.entity.GlobalData;
import org.pelrirel.android.v6.mvc.entity.tutorial.TutorialData;
import org.pelrirel.android.v6.tutorial.TutorialManager;

/**
 * Base of the main game screens (village and map). It keeps entity dialogs created once under a
 * tag and shown later, and while a dialog shows, the uiHider elements named by
 * idxOfViewsToBeHiddenOnDialogShow are hidden.
 */
public abstract class AbstractMapView<E extends Serializable, C extends IOController> extends
		AbstractView<E, C> {

	protected UIHidingHelper uiHider;

	private final Map<String, BaseDialog> dialogs = new HashMap<String, BaseDialog>();

	private final BaseDialog.OnDialogClosedListener onDialogClosedListener = new BaseDialog.OnDialogClosedListener() {
		@Override
		public void onClose(DialogInterface dialog) {
			if (uiHider != null) {
				for (Integer idx : idxOfViewsToBeHiddenOnDialogShow()) {
					uiHider.show(idx);
				}
			}
		}
	};

	/**
	 * The dialog is made now and kept under the tag, replacing an earlier one, until
	 * showDialog(tag, args) shows it.
	 */
	protected void createEntityDialog(Class<? extends EntityDialog<?, ?>> dialogClass, String tag,
			Serializable model, Bundle args) {
		BaseDialog dialog = DialogFactory.createEntityDialog(dialogClass, model, controller, args,
				null);
		dialog.registerOnCloseListener(onDialogClosedListener);
		dialogs.put(tag, dialog);
	}

	protected BaseDialog getDialog(String tag) {
		return dialogs.get(tag);
	}

	protected boolean showDialog(String tag, Bundle args) {
		return showDialog(dialogs.get(tag), tag, args);
	}

	/**
	 * Returns false when the dialog cannot be shown: there is none, it or another dialog with the
	 * tag is already shown, or this view is not resumed. The args are added to the dialog's
	 * arguments.
	 */
	protected boolean showDialog(BaseDialog dialog, String tag, Bundle args) {
		FragmentManager fm = getCallbackSafeFragmentManager();
		if (dialog == null || dialog.isAdded() || fm == null || !isResumed()
				|| fm.findFragmentByTag(tag) != null) {
			return false;
		}
		if (args != null) {
			Bundle arguments = dialog.getArguments();
			if (arguments == null) {
				dialog.setArguments(args);
			} else {
				arguments.putAll(args);
			}
		}
		if (!dialogs.containsValue(dialog)) {
			dialog.registerOnCloseListener(onDialogClosedListener);
		}
		if (uiHider != null) {
			for (Integer idx : idxOfViewsToBeHiddenOnDialogShow()) {
				uiHider.hide(idx);
			}
		}
		dialog.show(fm, tag);
		return true;
	}

	/**
	 * Shows again what was hidden, then onUiRefreshed runs.
	 */
	public void refreshUI() {
		if (uiHider != null && !uiHider.areAllShown()) {
			uiHider.showAll(new UIHidingHelper.OnUIActionCompletedCallback() {
				@Override
				public void onActionCompleted() {
					onUiRefreshed();
				}
			});
		} else {
			onUiRefreshed();
		}
	}

	protected Integer[] idxOfViewsToBeHiddenOnDialogShow() {
		return new Integer[0];
	}

	protected void onUiRefreshed() {
	}

	/**
	 * The view shown inside the missions dialog gets the current tutorial step, so the step can
	 * point into it.
	 */
	public void notifyMissionsDialogShown(
			AbstractView<? extends Serializable, ? extends IOController> view) {
		if (isInTutorial && model instanceof BaseEntity) {
			GlobalData globalData = ((BaseEntity) model).getGlobalData();
			if (globalData != null) {
				TutorialData data = globalData.getTutorialData();
				if (data != null) {
					TutorialManager.getInstance().onStep(data, view);
				}
			}
		}
	}
}
