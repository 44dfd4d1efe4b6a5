package org.pelrirel.android.v6.mvc.view.village;

import android.os.Bundle;
import android.view.View;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.dialog.BaseDialog;

/**
 * Asks a guest to register, and cannot be closed by the player: the village dismisses it once the
 * registration has gone through. The register button only calls the given listener.
 */
public class ForceRegisterDialog extends BaseDialog {

	private View.OnClickListener onRegisterClickListener;

	public static ForceRegisterDialog getInstance(String message, View.OnClickListener onRegisterClickListener) {
		Bundle args = new Bundle();
		args.putInt("title_txt_id", R.string.dialog_force_register_title);
		args.putString("msg_txt", message);
		args.putBoolean("positive_bnt", true);
		args.putInt("positive_bnt_txt_id", R.string.dialog_force_register_button);
		args.putBoolean("dont_dismiss_onpause", true);
		ForceRegisterDialog dialog = new ForceRegisterDialog();
		dialog.setArguments(args);
		dialog.setCancelable(false);
		// Kept on the instance only, like every dialog listener.
		dialog.onRegisterClickListener = onRegisterClickListener;
		return dialog;
	}

	@Override
	protected void initView(View dialogView) {
		super.initView(dialogView);
		// Replaces the frame's click handling, which would close the dialog.
		dialogView.findViewById(111).setOnClickListener(onRegisterClickListener);
	}
}
