/*
 * Shows a confirmation dialog built from the arguments of createConfirmDownloadDialogArgs.
 * onCreate turns the byte total into the message text. initView renumbers the standard buttons and
 * wires up the extra one.
 */
package org.pelrirel.android.v6.distribution;

import android.os.Bundle;
import android.view.View;

import java.util.Locale;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.dialog.BaseDialog;

/**
 * Offers the missing image packs. The buttons report 0 to download, 1 to skip this time and 2 to
 * skip and not be asked again. It stays until one of them is pressed.
 */
public class ConfirmDownloadDialog extends BaseDialog {

	private static final String ARG_TOTAL_SIZE = "total_size";

	/**
	 * totalSize in bytes.
	 */
	public static Bundle createConfirmDownloadDialogArgs(long totalSize) {
		Bundle args = new Bundle();
		args.putLong(ARG_TOTAL_SIZE, totalSize);
		args.putInt("title_txt_id", R.string.dialog_confirm_download_title);
		args.putInt("layout_r_id", R.layout.dialog_confirm_download);
		args.putBoolean("positive_bnt", true);
		args.putInt("positive_bnt_txt_id", R.string.dialog_confirm_download_yes);
		args.putBoolean("negative_bnt", true);
		args.putInt("negative_btn_txt_id", R.string.dialog_confirm_download_later);
		args.putBoolean("canceable", false);
		args.putBoolean("dont_dismiss_onpause", true);
		return args;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// The byte count becomes megabytes with one decimal and a dot under Locale.US, so 1572864
		// bytes gives "1.5". The message is written back into the arguments.
		String megabytes = String.format(Locale.US, "%.1f", args.getLong(ARG_TOTAL_SIZE) / (1024f * 1024f));
		args.putString("msg_txt", getString(R.string.dialog_confirm_download_message, megabytes));
	}

	@Override
	protected void initView(View dialogView) {
		super.initView(dialogView);
		// The standard buttons exist only after super.initView, and they are renumbered from 111
		// and 112 to 0 and 1.
		dialogView.findViewById(111).setId(0);
		dialogView.findViewById(112).setId(1);
		dialogView.findViewById(R.id.dialog_confirm_download_never).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The third choice goes through the same onButtonClick path, with the value 2.
				onButtonClick(2);
			}
		});
	}
}
