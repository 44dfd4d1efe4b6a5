/*
 * Lists the throne hall's special resources from the ThroneHallSpecialResourcesEntity model, one
 * row for each resource with its formatted amount. It shares the list layout and the tab and row
 * helpers of ThroneHallEconomyTabHostView. initTabs disables this screen's own tab, and updateUI
 * rebuilds every row for each new model.
 */
package org.pelrirel.android.v6.mvc.view.thronehall.specialresources;

import android.view.View;
import android.view.ViewGroup;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.controller.thronehall.ThroneHallController;
import org.pelrirel.android.v6.mvc.entity.thronehall.specialresources.ThroneHallSpecialResourcesEntity;
import org.pelrirel.android.v6.mvc.view.AbstractView;
import org.pelrirel.android.v6.mvc.view.thronehall.economy.ThroneHallEconomyTabHostView;
import org.pelrirel.android.v6.util.NumberUtils;

/**
 * The throne hall's special resources, a row each with its amount. The reply's messages are shown;
 * the tabs lead to the other throne hall screens.
 */
public class ThroneHallSpecialResourcesView extends
		AbstractView<ThroneHallSpecialResourcesEntity, ThroneHallController> {

	private ViewGroup rows;

	@Override
	protected boolean isSwipable() {
		return false;
	}

	@Override
	protected String getTitle() {
		return getRealString(R.string.throne_hall_special_resources);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.view_throne_hall_list;
	}

	@Override
	protected void initUI(View view) {
		ThroneHallEconomyTabHostView.initTabs(this, view, controller, R.id.throne_hall_special_resources);
		rows = (ViewGroup) view.findViewById(R.id.throne_hall_rows);
	}

	@Override
	protected void updateUI() {
		rows.removeAllViews();
		// The rows are cleared before the null check, so a model without resources leaves the list
		// empty, not stale.
		if (model.getResources() == null) {
			return;
		}
		for (ThroneHallSpecialResourcesEntity.ResourcesItem resource : model.getResources()) {
			// The amount goes through formatResource rather than formatNumberWithSpaces, as with
			// the economy screen's amounts, and the row has no note.
			ThroneHallEconomyTabHostView.addRow(rows, resource.getName(), null,
					NumberUtils.formatResource(resource.getAmount()));
		}
	}
}
