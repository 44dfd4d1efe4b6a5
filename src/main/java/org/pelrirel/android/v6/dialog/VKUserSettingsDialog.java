package org.pelrirel.android.v6.dialog;

import android.os.Bundle;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.authentication.data.UserData;

/**
 * The VK account choice on the splash screen. With a signed-in VK user it offers to play with that
 * account (111) or to log out of it (112); without one, only to log in (111).
 */
public class VKUserSettingsDialog extends BaseDialog {

	public interface OnUserLoginActionCallback {
		void onLogin();

		void onLogout();
	}

	public static VKUserSettingsDialog createInstance(UserData userData, final OnUserLoginActionCallback callback) {
		boolean signedIn = userData != null;
		Bundle args = new Bundle();
		args.putInt("title_txt_id", R.string.dialog_vk_settings_title);
		args.putInt("msg_txt_id", signedIn ? R.string.dialog_vk_settings_signed_in
				: R.string.dialog_vk_settings_signed_out);
		args.putBoolean("positive_bnt", true);
		args.putInt("positive_bnt_txt_id", signedIn ? R.string.dialog_vk_settings_play
				: R.string.dialog_vk_settings_login);
		args.putBoolean("negative_bnt", signedIn);
		args.putInt("negative_btn_txt_id", R.string.dialog_vk_settings_logout);
		VKUserSettingsDialog dialog = new VKUserSettingsDialog();
		dialog.setArguments(args);
		dialog.setListener(new DialogListener() {
			@Override
			public void onClick(BaseDialog dialog, Bundle resultBundle, int viewId) {
				switch (viewId) {
				case 111:
					callback.onLogin();
					break;
				case 112:
					callback.onLogout();
					break;
				default:
					break;
				}
			}
		});
		return dialog;
	}
}
