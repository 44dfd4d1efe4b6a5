package org.pelrirel.android.v6.mvc.view.thronehall.economy;

import android.view.View;

import java.io.Serializable;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.controller.thronehall.ThroneHallController;
import org.pelrirel.android.v6.mvc.view.AbstractView;

/**
 * The throne hall's first screen, the economy of the current holding. Any reply is its model; its
 * messages are shown. The other throne hall screens are reached from its tabs.
 */
public class ThroneHallEconomyTabHostView extends AbstractView<Serializable, ThroneHallController> {

	@Override
	protected boolean isSwipable() {
		return false;
	}

	@Override
	protected String getTitle() {
		return getRealString(R.string.throne_hall_economy);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.view_throne_hall;
	}

	@Override
	protected void initUI(View view) {
		view.findViewById(R.id.throne_hall_economy).setEnabled(false);
		view.findViewById(R.id.throne_hall_army).setOnClickListener(new AbstractOnClickListener() {
			@Override
			protected void onClickInternal(View v) {
				controller.loadArmy();
			}
		});
		view.findViewById(R.id.throne_hall_battles).setOnClickListener(
				new AbstractOnClickListener() {
					@Override
					protected void onClickInternal(View v) {
						controller.loadBattles();
					}
				});
		view.findViewById(R.id.throne_hall_special_resources).setOnClickListener(
				new AbstractOnClickListener() {
					@Override
					protected void onClickInternal(View v) {
						controller.loadSpecialResources();
					}
				});
	}

	@Override
	protected void updateUI() {
	}
}
