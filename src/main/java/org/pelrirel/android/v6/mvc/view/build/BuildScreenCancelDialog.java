package org.pelrirel.android.v6.mvc.view.build;

import android.os.Bundle;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.dialog.BaseDialog;
import org.pelrirel.android.v6.mvc.entity.build.IQueueItem;

/**
 * Asks before a queued construction is cancelled. 111 confirms, 112 keeps it.
 */
public class BuildScreenCancelDialog extends BaseDialog {

	/**
	 * The entry itself is not shown; the caller keeps it to cancel the right one.
	 */
	public static Bundle createCancelDialogArgs(IQueueItem item) {
		Bundle args = new Bundle();
		args.putInt("title_txt_id", R.string.dialog_cancel_construction_title);
		args.putInt("msg_txt_id", R.string.dialog_cancel_construction_message);
		args.putBoolean("positive_bnt", true);
		args.putInt("positive_bnt_txt_id", R.string.dialog_cancel_construction_yes);
		args.putBoolean("negative_bnt", true);
		args.putInt("negative_btn_txt_id", R.string.dialog_cancel_construction_no);
		return args;
	}
}
