package org.pelrirel.android.v6.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.entity.levels.LevelData;

/**
 * Announces a level-up. AbstractView shows it while PelriRelV6App holds level-up data, so showing
 * it clears that data: the next update does not show it again.
 */
public class LevelUpDialog extends EntityDialog<LevelData, IOController> {

	@Override
	public Bundle getInitParams() {
		Bundle params = new Bundle();
		params.putInt("title_txt_id", R.string.dialog_level_up_title);
		params.putInt("msg_txt_id", R.string.dialog_level_up_message);
		params.putBoolean("positive_bnt", true);
		params.putBoolean("dont_dismiss_onpause", true);
		return params;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
		PelriRelV6App.setLevelUpData(null);
	}
}
