package org.pelrirel.android.v6.mvc.view.timeline;

import android.os.Bundle;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.dialog.BaseDialog;

/**
 * A timeline notification. The positive button (111) leads to the place the notification is
 * about, the negative one (112) closes it, or leads to the town hall for types 6 and 26. Every
 * click carries the notification type in the result under timeline_dialog_type.
 */
public class TimelineDialogs extends BaseDialog {

	private static final String ARG_TYPE = "timeline_dialog_type";

	public static Bundle createTimelineDialogArgs(String title, String message, int type,
			boolean hasAnyBarrackBuilt) {
		Bundle args = new Bundle();
		args.putString("title_txt", title);
		args.putString("msg_txt", message);
		args.putInt(ARG_TYPE, type);
		int positiveTextResId = getPositiveButtonText(type, hasAnyBarrackBuilt);
		if (positiveTextResId != 0) {
			args.putBoolean("positive_bnt", true);
			args.putInt("positive_bnt_txt_id", positiveTextResId);
		}
		args.putBoolean("negative_bnt", true);
		args.putInt("negative_btn_txt_id", type == 6 || type == 26 ? R.string.dialog_timeline_town_hall
				: R.string.dialog_button_close);
		return args;
	}

	/**
	 * 0 when the type leads nowhere. Trainings (21) need a barrack.
	 */
	private static int getPositiveButtonText(int type, boolean hasAnyBarrackBuilt) {
		switch (type) {
		case 1:
		case 8:
			return R.string.dialog_timeline_search;
		case 2:
			return R.string.dialog_timeline_alliance;
		case 3:
		case 5:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 29:
			return R.string.dialog_timeline_map;
		case 6:
		case 20:
		case 26:
			return R.string.dialog_timeline_university;
		case 21:
			return hasAnyBarrackBuilt ? R.string.dialog_timeline_trainings : 0;
		case 22:
			return R.string.dialog_timeline_houses;
		case 23:
			return R.string.dialog_timeline_mail;
		case 24:
			return R.string.dialog_timeline_ranking;
		case 25:
			return R.string.dialog_timeline_settings;
		default:
			return 0;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle result = new Bundle();
		result.putInt(ARG_TYPE, getArguments().getInt(ARG_TYPE));
		setResult(result);
	}
}
