/*
 * Builds the argument bundle for a dialog saying that a purchase needs more diamonds than there
 * are, and turns that bundle into the dialog's message when the dialog is created. Both public
 * factories go through createArgs, which stores the two numbers and the alliance flag next to the
 * title and button texts. onCreate later reads the flag and the numbers back from the same bundle
 * to choose and format the message.
 */
package org.pelrirel.android.v6.mvc.view.premium;

import android.os.Bundle;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.dialog.BaseDialog;

/**
 * Tells that a purchase costs more diamonds than are available. 111 leads to more diamonds (the
 * shop, or the alliance treasury for the alliance variant), 112 closes.
 */
public class NotEnoughDiamondsDialog extends BaseDialog {

	private static final String ARG_AVAILABLE = "available_diamonds";
	private static final String ARG_PRICE = "diamonds_price";
	private static final String ARG_ALLIANCE = "alliance_diamonds";

	public static Bundle createNotEnoughDialog(int available, int price) {
		return createArgs(available, price, false);
	}

	/**
	 * The alliance pays from its treasury.
	 */
	public static Bundle createAllianceDialogArgs(int available, int price) {
		return createArgs(available, price, true);
	}

	private static Bundle createArgs(int available, int price, boolean alliance) {
		Bundle args = new Bundle();
		args.putInt(ARG_AVAILABLE, available);
		args.putInt(ARG_PRICE, price);
		args.putBoolean(ARG_ALLIANCE, alliance);
		args.putInt("title_txt_id", R.string.dialog_not_enough_diamonds_title);
		args.putBoolean("positive_bnt", true);
		// The alliance flag only changes the positive button's text here. The title and the close
		// button are the same for both variants.
		args.putInt("positive_bnt_txt_id", alliance ? R.string.dialog_not_enough_diamonds_treasury
				: R.string.dialog_not_enough_diamonds_buy);
		args.putBoolean("negative_bnt", true);
		args.putInt("negative_btn_txt_id", R.string.dialog_button_close);
		return args;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		int messageResId = args.getBoolean(ARG_ALLIANCE) ? R.string.dialog_not_enough_diamonds_alliance_message
				: R.string.dialog_not_enough_diamonds_message;
		// The format gets the price first and the available count second. For example, price 500
		// and available 120 are passed as (500, 120). The result is written back into the
		// arguments under msg_txt after super.onCreate.
		args.putString("msg_txt", getString(messageResId, args.getInt(ARG_PRICE), args.getInt(ARG_AVAILABLE)));
	}
}
