package org.pelrirel.android.v6.mvc.view.diary;

import android.os.Bundle;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.dialog.BaseDialog;
import org.pelrirel.android.v6.mvc.entity.diary.ActivityLogEntity;

/**
 * The activity log that the village opens by itself when the server asks for it.
 */
public class ActivityLogDialog extends BaseDialog {

	private ActivityLogEntity model;

	public void setModel(ActivityLogEntity model) {
		this.model = model;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		args.putInt("title_txt_id", R.string.dialog_activity_log_title);
		args.putInt("msg_txt_id", R.string.dialog_activity_log_message);
		args.putBoolean("positive_bnt", true);
	}
}
