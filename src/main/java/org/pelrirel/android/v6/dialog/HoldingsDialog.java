/*
 * Builds a vertical list of buttons from the village's personal holdings and switches the app's
 * current settlement when one is tapped. initView finds the list container and draws it. update
 * swaps the model but redraws only when the view exists and the fragment is added, so an update
 * that comes before the view is built is drawn later by initView. Each draw clears the container,
 * adds one header, then adds one button per holding in province, colony, trade post and military
 * post order. A tap writes the holding into PelriRelV6App, asks the controller to load that
 * village, and closes the dialog.
 */
package org.pelrirel.android.v6.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.custom.view.IOButton;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.controller.village.VillageController;
import org.pelrirel.android.v6.mvc.entity.village.HoldingItem;
import org.pelrirel.android.v6.mvc.entity.village.VillageEntity;
import org.pelrirel.android.v6.mvc.view.village.VillageView;
import org.pelrirel.android.v6.util.CustomLocaleUtil;

/**
 * Lists the player's holdings, one button each. Picking one makes it the current settlement and
 * loads its village. The current holding and holdings under construction cannot be picked. Only
 * the personal holdings are listed.
 */
public class HoldingsDialog extends EntityDialog<VillageEntity, VillageController> {

	private LinearLayout holdingsList;

	@Override
	public Bundle getInitParams() {
		Bundle params = new Bundle();
		params.putInt("title_txt_id", R.string.dialog_holdings_title);
		params.putInt("layout_r_id", R.layout.dialog_holdings);
		return params;
	}

	@Override
	public void onAttach(Activity activity) {
		// controller is set by init in DialogFactory.createEntityDialog, so the dialog must be
		// built there before it is attached.
		super.onAttach(activity);
		// The host activity must implement IOControllerCallback, or this cast throws.
		controller.setCallback((IOController.IOControllerCallback) activity);
	}

	@Override
	protected void initView(View dialogView) {
		super.initView(dialogView);
		holdingsList = (LinearLayout) dialogView.findViewById(R.id.dialog_holdings_list);
		showHoldings();
	}

	/**
	 * Takes the village's holdings; an open dialog redraws its list.
	 */
	public void update(VillageEntity village) {
		model = village;
		// holdingsList stays null until initView runs, and until then only the model is kept.
		if (holdingsList != null && isAdded()) {
			showHoldings();
		}
	}

	private void showHoldings() {
		// The list is cleared first so that a redraw replaces the buttons instead of adding a
		// second set.
		holdingsList.removeAllViews();
		VillageEntity.Holdings holdings = model == null ? null : model.getHoldings();
		if (holdings == null) {
			return;
		}
		VillageEntity.Holdings.Personal personal = holdings.getPersonal();
		if (personal != null) {
			addSection(R.string.dialog_holdings_personal, personal.getProvinces(), personal.getColonies(),
					personal.getTradePosts(), personal.getMilitaryPosts());
		}
	}

	private void addSection(int headerResId, HoldingItem[]... lists) {
		TextView header = new TextView(getActivity());
		header.setText(headerResId);
		header.setTextColor(getResources().getColor(R.color.dialog_title_text));
		holdingsList.addView(header);
		for (HoldingItem[] list : lists) {
			// A null array is skipped, so a missing kind of holding adds no buttons, and the
			// header is added even when every list is empty.
			if (list != null) {
				for (HoldingItem item : list) {
					addHolding(item);
				}
			}
		}
	}

	private void addHolding(final HoldingItem item) {
		Button button = new IOButton(getActivity(), null);
		button.setBackgroundResource(R.drawable.dialog_button_neutral);
		button.setTextColor(getResources().getColorStateList(R.color.dialog_button_text));
		String label = getString(getTypeLabel(item.getType()), item.getNumber());
		// The current-settlement check comes first, so the current holding is labelled current
		// even when it is also under construction.
		if (item.getId() == PelriRelV6App.getCurrentSettlemetnId()) {
			label = getString(R.string.dialog_holdings_current, label);
			button.setEnabled(false);
		} else if (item.getIsUnderConstruction()) {
			label = getString(R.string.dialog_holdings_under_construction, label);
			button.setEnabled(false);
		}
		button.setText(label);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current settlement is written to PelriRelV6App before loadCurrentVillage is
				// called, and its name is just the holding number in the app locale, so holding 7
				// is named "7".
				PelriRelV6App.setCurrentSettlemetnId(item.getId());
				PelriRelV6App.setCurrentSettlementNumber(item.getNumber());
				PelriRelV6App.setCurrentSettlementType(item.getType());
				PelriRelV6App.setCurrentSettlementName(
						CustomLocaleUtil.formatWithLocale("%d", item.getNumber()));
				controller.loadCurrentVillage();
				dismiss();
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The buttons span the full width and are separated by a top margin taken from the
		// dimension resources.
		params.topMargin = getResources().getDimensionPixelOffset(R.dimen.dialog_button_margin);
		holdingsList.addView(button, params);
	}

	/**
	 * A label with the holding number as its only argument, from the settlement type.
	 */
	private static int getTypeLabel(int type) {
		// The types with and without fortifications or a wall share one label, and any type not
		// listed here falls back to the generic label.
		switch (type) {
		case VillageView.VILLAGE_CAPITAL:
			return R.string.dialog_holdings_capital;
		case VillageView.VILLAGE_PROVINCE:
			return R.string.dialog_holdings_province;
		case VillageView.VILLAGE_COLONY:
			return R.string.dialog_holdings_colony;
		case VillageView.VILLAGE_TRADING_POST:
			return R.string.dialog_holdings_trade_post;
		case VillageView.VILLAGE_MILITARY_POST:
		case VillageView.VILLAGE_MILITARY_POST_WITH_WALL:
			return R.string.dialog_holdings_military_post;
		case VillageView.VILLAGE_ALLIANCE_CASTLE_WITH_FORTIFICATIONS:
		case VillageView.VILLAGE_ALLIANCE_CASTLE:
			return R.string.dialog_holdings_castle;
		case VillageView.VILLAGE_ALLIANCE_RALLY_POINT_WITH_FORTIFICATIONS:
		case VillageView.VILLAGE_ALLIANCE_RALLY_POINT:
			return R.string.dialog_holdings_rally_point;
		default:
			return R.string.dialog_holdings_other;
		}
	}
}
