package org.pelrirel.android.v6.mvc.view.thronehall.army;

import android.view.View;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.controller.thronehall.ThroneHallController;
import org.pelrirel.android.v6.mvc.entity.thronehall.army.ThroneHallArmyEntity;
import org.pelrirel.android.v6.mvc.view.AbstractView;
import org.pelrirel.android.v6.mvc.view.thronehall.economy.ThroneHallEconomyTabHostView;

/**
 * The throne hall's army. The reply's messages are shown; the tabs lead to the other throne hall
 * screens.
 */
public class ThroneHallArmyView extends AbstractView<ThroneHallArmyEntity, ThroneHallController> {

	@Override
	protected boolean isSwipable() {
		return false;
	}

	@Override
	protected String getTitle() {
		return getRealString(R.string.throne_hall_army);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.view_throne_hall;
	}

	@Override
	protected void initUI(View view) {
		ThroneHallEconomyTabHostView.initTabs(this, view, controller, R.id.throne_hall_army);
	}

	@Override
	protected void updateUI() {
	}
}
