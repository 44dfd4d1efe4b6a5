/*
 * Shows the activity log as a dialog. onCreate adds the title, the layout and a single positive
 * button to the arguments, and initView fills the entries container with one row per entry, each
 * holding its time and text. setModel must be called before the view is built, because initView
 * reads the model without checking it for null.
 */
package org.pelrirel.android.v6.mvc.view.diary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.dialog.BaseDialog;
import org.pelrirel.android.v6.mvc.entity.diary.ActivityLogEntity;

/**
 * The activity log that the village opens from its menu, or by itself when the server asks for it:
 * a row for each entry, with its time.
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
		// These keys are written into the existing arguments, so the dialog must have been given
		// an arguments Bundle; without one getArguments returns null and this line throws.
		args.putInt("title_txt_id", R.string.dialog_activity_log_title);
		args.putInt("layout_r_id", R.layout.dialog_activity_log);
		args.putBoolean("positive_bnt", true);
	}

	@Override
	protected void initView(View dialogView) {
		super.initView(dialogView);
		// A null entry list leaves the container exactly as the layout defines it.
		if (model.getEntries() == null) {
			return;
		}
		ViewGroup entries = (ViewGroup) dialogView.findViewById(R.id.dialog_activity_log_entries);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (ActivityLogEntity.EntriesItem entry : model.getEntries()) {
			View row = inflater.inflate(R.layout.row_activity_log, entries, false);
			((TextView) row.findViewById(R.id.activity_log_time)).setText(entry.getTime());
			((TextView) row.findViewById(R.id.activity_log_text)).setText(entry.getText());
			entries.addView(row);
		}
	}
}
