package org.pelrirel.android.v6.mvc.view.map.holdingsAllyEnemy;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.dialog.EntityDialog;
import org.pelrirel.android.v6.mvc.controller.map.GlobalMapController;
import org.pelrirel.android.v6.mvc.entity.map.holdingsAllyEnemy.AllyEnemyHoldingsEntity;
import org.pelrirel.android.v6.tutorial.listener.OnClickBroadcastListener;

/**
 * Another player's holding on the map: its name and owner, and two rows of buttons, the owner's
 * profile and close, then the holding on the map and a message to the owner. The profile button
 * keeps its listener under R.id.LISTENER_KEY, so the tutorial can hear it too.
 */
public class EnemyHoldingDialog extends EntityDialog<AllyEnemyHoldingsEntity, GlobalMapController> {

	@Override
	public Bundle getInitParams() {
		Bundle args = new Bundle();
		args.putString("title_txt", model.getName());
		args.putInt("layout_r_id", R.layout.dialog_enemy_holding);
		return args;
	}

	@Override
	protected void initView(View dialogView) {
		((TextView) dialogView.findViewById(R.id.enemy_holding_owner)).setText(getString(
				R.string.enemy_holding_owner, model.getUserName()));
		((TextView) dialogView.findViewById(R.id.enemy_holding_coordinates)).setText(getString(
				R.string.global_map_coordinates, model.getX(), model.getY()));

		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.enemy_holding_view_profile:
					controller.openProfile(model.getUserId());
					break;
				case R.id.enemy_holding_show_on_map:
					controller.openGlobalMap(model.getX(), model.getY());
					break;
				case R.id.enemy_holding_message:
					controller.openMessages(model.getUserId());
					break;
				default:
					break;
				}
				dismiss();
			}
		};
		View viewProfileButton = dialogView.findViewById(R.id.enemy_holding_view_profile);
		OnClickBroadcastListener viewProfileListener = new OnClickBroadcastListener(onClickListener);
		viewProfileButton.setOnClickListener(viewProfileListener);
		viewProfileButton.setTag(R.id.LISTENER_KEY, viewProfileListener);
		dialogView.findViewById(R.id.enemy_holding_close).setOnClickListener(onClickListener);
		dialogView.findViewById(R.id.enemy_holding_show_on_map).setOnClickListener(onClickListener);
		dialogView.findViewById(R.id.enemy_holding_message).setOnClickListener(onClickListener);
	}
}
