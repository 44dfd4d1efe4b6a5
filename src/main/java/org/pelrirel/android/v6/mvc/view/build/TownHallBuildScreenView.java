/*
 * Builds the town hall on BuildScreenView with building wording: build for a level-0 item, upgrade
 * otherwise. The category lives in params, so params must be set before initUI; a tab tap writes
 * the new category there, refreshes the tabs and loads that category.
 */
package org.pelrirel.android.v6.mvc.view.build;

import android.view.View;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.entity.build.BuildScreenEntity.ItemsItem;
import org.pelrirel.android.v6.util.ViewConstants;

/**
 * The town hall's buildings, of the category in the params: economy or military constructions,
 * between which its tabs switch, or those of an alliance holding, which has no tabs. A third tab
 * opens all constructions.
 */
public class TownHallBuildScreenView extends BuildScreenView {

	/**
	 * Every id here gets the same listener; any id other than the economy and military tabs falls
	 * to the switch's default branch.
	 */
	private static final int[] TAB_IDS = { R.id.town_hall_economy, R.id.town_hall_military,
			R.id.town_hall_all_constructions };

	private View tabs;

	@Override
	public int getCategory() {
		return params.getInt(ViewConstants.PARAM_CATEGORY);
	}

	@Override
	protected String getTitle() {
		return getRealString(R.string.town_hall);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.view_town_hall;
	}

	@Override
	protected int getStartButtonLabel() {
		return R.string.start_building;
	}

	@Override
	protected int getCancelItemButtonLabel() {
		return R.string.cancel_building;
	}

	@Override
	protected int getConstructButtonTitleId(ItemsItem value) {
		return value.getLevel() == 0 ? R.string.build_screen_build : R.string.build_screen_upgrade;
	}

	@Override
	protected void initUI(View view) {
		super.initUI(view);
		tabs = view.findViewById(R.id.town_hall_tabs);
		for (int tabId : TAB_IDS) {
			view.findViewById(tabId).setOnClickListener(new AbstractOnClickListener() {
				@Override
				protected void onClickInternal(View v) {
					switch (v.getId()) {
					case R.id.town_hall_economy:
						showCategory(ViewConstants.CATEGORY_ECONOMY_CONSTRUCTIONS);
						break;
					case R.id.town_hall_military:
						showCategory(ViewConstants.CATEGORY_MILITARY_CONSTRUCTIONS);
						break;
					// Opening all constructions leaves the category and the tabs unchanged.
					default:
						controller.openAllConstructions();
						break;
					}
				}
			});
		}
		updateTabs();
	}

	private void showCategory(int category) {
		// The category is stored first because updateTabs reads it back through getCategory.
		params.putInt(ViewConstants.PARAM_CATEGORY, category);
		updateTabs();
		load(category);
	}

	private void updateTabs() {
		int category = getCategory();
		tabs.setVisibility(category == ViewConstants.CATEGORY_ALIANCE_HOLDING_TOWN_HALL ? View.GONE
				: View.VISIBLE);
		// The tab of the shown category is disabled; on economy constructions, for example, only
		// the military tab can be tapped, so a tap never reloads the same list.
		tabs.findViewById(R.id.town_hall_economy).setEnabled(
				category != ViewConstants.CATEGORY_ECONOMY_CONSTRUCTIONS);
		tabs.findViewById(R.id.town_hall_military).setEnabled(
				category != ViewConstants.CATEGORY_MILITARY_CONSTRUCTIONS);
	}
}
