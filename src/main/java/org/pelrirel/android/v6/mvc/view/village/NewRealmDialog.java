/*
 * Builds the argument bundle for the new-realm dialog; the class adds no behaviour of its own to
 * BaseDialog.
 */
package org.pelrirel.android.v6.mvc.view.village;

import android.os.Bundle;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.dialog.BaseDialog;

/**
 * Promotes a new realm. 111 goes there, 112 closes.
 */
public class NewRealmDialog extends BaseDialog {

	/**
	 * The greeting goes in as ready text under title_txt rather than a resource id, and the caller
	 * attaches the returned bundle to the dialog itself.
	 */
	public static Bundle createDialogArgs(String greeting, String message) {
		Bundle args = new Bundle();
		args.putString("title_txt", greeting);
		args.putString("msg_txt", message);
		args.putBoolean("positive_bnt", true);
		args.putInt("positive_bnt_txt_id", R.string.dialog_new_realm_go);
		args.putBoolean("negative_bnt", true);
		args.putInt("negative_btn_txt_id", R.string.dialog_button_close);
		return args;
	}
}
