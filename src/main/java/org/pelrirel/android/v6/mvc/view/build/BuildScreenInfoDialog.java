package org.pelrirel.android.v6.mvc.view.build;

import android.os.Bundle;
import android.view.View;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.dialog.BaseDialog;
import org.pelrirel.android.v6.mvc.entity.build.BuildScreenEntity;
import org.pelrirel.android.v6.mvc.entity.build.BuildingInfoEntity;

/**
 * Information on a building or a science. The positive button reports 113 to ask for the price
 * table of the next levels; the negative one (112) closes.
 */
public class BuildScreenInfoDialog extends BaseDialog {

	private static final String ARG_LEVEL = "build_info_level";
	private static final String ARG_NEXT_LEVEL_COST = "build_info_next_level_cost";
	private static final String ARG_BUILD_TIME = "build_info_build_time";

	/**
	 * A tapped village building: its level alone is known.
	 */
	public static BuildScreenInfoDialog getInstance(BuildingInfoEntity building) {
		Bundle args = createArgs(building.getLevel());
		args.putInt("title_txt_id", building.isScience() ? R.string.dialog_build_info_science_title
				: R.string.dialog_build_info_building_title);
		return createDialog(args);
	}

	/**
	 * A build-screen item: its name, and below the maximum level the cost and time of the next
	 * one.
	 */
	public static BuildScreenInfoDialog getInstance(BuildScreenEntity.ItemsItem item) {
		Bundle args = createArgs(item.getLevel());
		args.putString("title_txt", item.getName());
		if (!item.getIsMaxLevel()) {
			args.putLongArray(ARG_NEXT_LEVEL_COST,
					new long[] { item.getWood(), item.getIron(), item.getStone(), item.getGold() });
			args.putString(ARG_BUILD_TIME, item.getBuildTime());
		}
		return createDialog(args);
	}

	private static Bundle createArgs(int level) {
		Bundle args = new Bundle();
		args.putInt(ARG_LEVEL, level);
		args.putBoolean("positive_bnt", true);
		args.putInt("positive_bnt_txt_id", R.string.dialog_build_info_prices);
		args.putBoolean("negative_bnt", true);
		args.putInt("negative_btn_txt_id", R.string.dialog_button_close);
		return args;
	}

	private static BuildScreenInfoDialog createDialog(Bundle args) {
		BuildScreenInfoDialog dialog = new BuildScreenInfoDialog();
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		String message = getString(R.string.dialog_build_info_level, args.getInt(ARG_LEVEL));
		long[] cost = args.getLongArray(ARG_NEXT_LEVEL_COST);
		if (cost != null) {
			message = getString(R.string.dialog_build_info_next_level, message, cost[0], cost[1], cost[2],
					cost[3], args.getString(ARG_BUILD_TIME));
		}
		args.putString("msg_txt", message);
	}

	@Override
	protected void initView(View dialogView) {
		super.initView(dialogView);
		dialogView.findViewById(111).setId(113);
	}
}
