/*
 * Lists the holding's units from the ThroneHallArmyEntity model, one row for each unit type with
 * its count. It uses the shared throne hall list layout together with the tab and row helpers of
 * ThroneHallEconomyTabHostView. initTabs wires the four throne hall tabs and disables this
 * screen's own tab. updateUI rebuilds the rows from scratch for each model.
 */
package org.pelrirel.android.v6.mvc.view.thronehall.army;

import android.view.View;
import android.view.ViewGroup;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.controller.thronehall.ThroneHallController;
import org.pelrirel.android.v6.mvc.entity.commandcenter.attack.AttackEntity;
import org.pelrirel.android.v6.mvc.entity.thronehall.army.ThroneHallArmyEntity;
import org.pelrirel.android.v6.mvc.view.AbstractView;
import org.pelrirel.android.v6.mvc.view.thronehall.economy.ThroneHallEconomyTabHostView;
import org.pelrirel.android.v6.util.NumberUtils;

/**
 * The throne hall's army: the holding's units, a row for each type with its count. The reply's
 * messages are shown; the tabs lead to the other throne hall screens.
 */
public class ThroneHallArmyView extends AbstractView<ThroneHallArmyEntity, ThroneHallController> {

	private ViewGroup rows;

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
		return R.layout.view_throne_hall_list;
	}

	@Override
	protected void initUI(View view) {
		ThroneHallEconomyTabHostView.initTabs(this, view, controller, R.id.throne_hall_army);
		rows = (ViewGroup) view.findViewById(R.id.throne_hall_rows);
	}

	@Override
	protected void updateUI() {
		// The rows are cleared before the null check, so a model without units shows an empty
		// list, not the previous rows.
		rows.removeAllViews();
		if (model.getUnits() == null) {
			return;
		}
		for (AttackEntity.ArmyOnFieldItem unit : model.getUnits()) {
			// Army rows have no note; the note is passed as null.
			ThroneHallEconomyTabHostView.addRow(rows, unit.getType(), null,
					NumberUtils.formatNumberWithSpaces(unit.getCount()));
		}
	}
}
