package org.pelrirel.android.v6.mvc.view.commandcenter.attack;

import android.os.Bundle;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.dialog.BaseDialog;

/**
 * Asks before an attack on an NPC is sent. 111 sends it, 112 closes; the caller names both
 * buttons.
 */
public class AttackConfirmationDialog extends BaseDialog {

	public static Bundle getDialogArgs(String message) {
		Bundle args = new Bundle();
		args.putInt("title_txt_id", R.string.dialog_title_confirmation);
		args.putString("msg_txt", message);
		args.putBoolean("positive_bnt", true);
		args.putBoolean("negative_bnt", true);
		return args;
	}
}
