/*
 * Builds every dialog the same way: fill an argument Bundle, create the dialog, attach the
 * arguments and the listener, and return it unshown. The typed helpers only prepare arguments and
 * then pass them to one of two methods. createBaseDialog adds the dialog type, while createDialog
 * creates a named BaseDialog subclass by reflection. createEntityDialog also gives the new dialog
 * its entity and controller through init before building its arguments from getInitParams.
 */
package org.pelrirel.android.v6.dialog;

import android.os.Bundle;

import java.io.Serializable;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.controller.IOController;

/**
 * Builds dialogs with their arguments and listener; the caller registers close listeners and
 * shows them.
 */
public final class DialogFactory {

	private DialogFactory() {
	}

	/**
	 * The given arguments are used as they are, with the type added.
	 */
	public static BaseDialog createBaseDialog(DialogScreen.DialogType type, Bundle args,
			BaseDialog.DialogListener listener) {
		// A null bundle is replaced by a fresh one, but a given bundle is the caller's own object,
		// so the type key is written into it too.
		Bundle dialogArgs = args != null ? args : new Bundle();
		dialogArgs.putSerializable(BaseDialog.ARG_DIALOG_TYPE, type);
		BaseDialog dialog = new BaseDialog();
		dialog.setArguments(dialogArgs);
		dialog.setListener(listener);
		return dialog;
	}

	public static BaseDialog createBaseDialog(DialogScreen.DialogType type, int titleResId, int messageResId,
			BaseDialog.DialogListener listener) {
		Bundle args = new Bundle();
		// Resource ids go under the _id keys, while the String helpers below put literal text
		// under msg_txt instead.
		args.putInt("title_txt_id", titleResId);
		args.putInt("msg_txt_id", messageResId);
		return createBaseDialog(type, args, listener);
	}

	public static BaseDialog createErrorDialog(String message) {
		Bundle args = new Bundle();
		args.putString("msg_txt", message);
		return createBaseDialog(DialogScreen.DialogType.ERROR, args, null);
	}

	public static BaseDialog createErrorDialog(int messageResId) {
		Bundle args = new Bundle();
		args.putInt("msg_txt_id", messageResId);
		return createBaseDialog(DialogScreen.DialogType.ERROR, args, null);
	}

	public static BaseDialog createNoticeDialog(String message, BaseDialog.DialogListener listener) {
		Bundle args = new Bundle();
		args.putString("msg_txt", message);
		return createBaseDialog(DialogScreen.DialogType.NOTICE, args, listener);
	}

	public static BaseDialog createSuccessDialog(String message, BaseDialog.DialogListener listener) {
		Bundle args = new Bundle();
		args.putString("msg_txt", message);
		return createBaseDialog(DialogScreen.DialogType.SUCCESS, args, listener);
	}

	/**
	 * OK reports 111 and Cancel 112.
	 */
	public static BaseDialog createConfirmationDialog(String message, BaseDialog.DialogListener listener) {
		Bundle args = new Bundle();
		args.putInt("title_txt_id", R.string.dialog_title_confirmation);
		args.putString("msg_txt", message);
		// TWO_BUTTONS has no default title, so the confirmation title is put in the arguments
		// explicitly.
		return createBaseDialog(DialogScreen.DialogType.TWO_BUTTONS, args, listener);
	}

	/**
	 * The button reports 111 with the checked value under "result".
	 */
	public static BaseDialog createPickerDialog(int titleResId, int buttonTextResId, PickerDialogValue[] values,
			int selectedIndex, BaseDialog.DialogListener listener) {
		Bundle args = new Bundle();
		args.putInt("title_txt_id", titleResId);
		args.putBoolean("positive_bnt", true);
		args.putInt("positive_bnt_txt_id", buttonTextResId);
		// The picker's list layout goes under the scrollable layout key, and the values and the
		// selected index travel with it for PickerDialog.initView to read back.
		args.putInt("layout_r_id_scrollable", R.layout.dialog_picker);
		args.putParcelableArray(PickerDialog.ARG_VALUES, values);
		args.putInt(PickerDialog.ARG_SELECTED_INDEX, selectedIndex);
		// PickerDialog is created through createDialog, so its arguments hold no dialog type.
		return createDialog(PickerDialog.class, args, listener);
	}

	/**
	 * Any BaseDialog class with a public no-argument constructor; BaseDialog itself shows just
	 * what the arguments describe.
	 */
	public static BaseDialog createDialog(Class<?> dialogClass, Bundle args, BaseDialog.DialogListener listener) {
		// asSubclass throws ClassCastException when the class does not extend BaseDialog, before
		// any instance is made.
		BaseDialog dialog = newInstance(dialogClass.asSubclass(BaseDialog.class));
		dialog.setArguments(args != null ? args : new Bundle());
		dialog.setListener(listener);
		return dialog;
	}

	/**
	 * The dialog gets the entity and the controller; its arguments are getInitParams() with args
	 * laid over them.
	 */
	public static <T extends EntityDialog<?, ?>> T createEntityDialog(Class<T> dialogClass, Serializable entity,
			IOController controller, Bundle args, BaseDialog.DialogListener listener) {
		T dialog = newInstance(dialogClass);
		dialog.init(entity, controller);
		Bundle dialogArgs = dialog.getInitParams();
		if (args != null) {
			// putAll overwrites equal keys, so the caller's arguments win: passing title_txt_id,
			// for example, replaces the title from getInitParams while the layout stays.
			dialogArgs.putAll(args);
		}
		dialog.setArguments(dialogArgs);
		dialog.setListener(listener);
		return dialog;
	}

	/**
	 * Both reflection failures, such as an abstract class or a constructor that is not public,
	 * become an IllegalArgumentException that names the class.
	 */
	private static <T extends BaseDialog> T newInstance(Class<T> dialogClass) {
		try {
			return dialogClass.newInstance();
		} catch (InstantiationException e) {
			throw new IllegalArgumentException("Cannot create " + dialogClass, e);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException("Cannot create " + dialogClass, e);
		}
	}
}
