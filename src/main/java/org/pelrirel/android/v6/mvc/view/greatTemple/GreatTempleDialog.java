/*
 * Builds the Great Temple dialog from four resource amounts. The static factory packs the amounts,
 * the title and two labelled buttons into arguments. onCreate turns the amounts into the message
 * text, and initView gives the two button views their new ids.
 */
package org.pelrirel.android.v6.mvc.view.greatTemple;

import android.os.Bundle;
import android.view.View;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.dialog.BaseDialog;

/**
 * The damaged Great Temple with its repair cost. The buttons report 0 to repair and 1 to destroy.
 */
public class GreatTempleDialog extends BaseDialog {

	private static final String ARG_WOOD = "great_temple_wood";
	private static final String ARG_IRON = "great_temple_iron";
	private static final String ARG_STONE = "great_temple_stone";
	private static final String ARG_GOLD = "great_temple_gold";

	/**
	 * Returns only the arguments, which must be set on a GreatTempleDialog before it is created,
	 * since onCreate reads the amounts back out of them.
	 */
	public static Bundle createGreateTempleDialog(int wood, int iron, int stone, int gold) {
		Bundle args = new Bundle();
		args.putInt(ARG_WOOD, wood);
		args.putInt(ARG_IRON, iron);
		args.putInt(ARG_STONE, stone);
		args.putInt(ARG_GOLD, gold);
		args.putInt("title_txt_id", R.string.dialog_great_temple_title);
		args.putBoolean("positive_bnt", true);
		args.putInt("positive_bnt_txt_id", R.string.dialog_great_temple_repair);
		args.putBoolean("negative_bnt", true);
		args.putInt("negative_btn_txt_id", R.string.dialog_great_temple_destroy);
		return args;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Bundle.getInt returns 0 for a missing key, so an amount that was never stored shows as 0
		// in the message.
		args.putString("msg_txt", getString(R.string.dialog_great_temple_message, args.getInt(ARG_WOOD),
				args.getInt(ARG_IRON), args.getInt(ARG_STONE), args.getInt(ARG_GOLD)));
	}

	@Override
	protected void initView(View dialogView) {
		super.initView(dialogView);
		// Each lookup must find its view: a null result makes setId throw a NullPointerException.
		dialogView.findViewById(111).setId(0);
		dialogView.findViewById(112).setId(1);
	}
}
