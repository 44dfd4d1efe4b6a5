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
		initTabs(this, view, controller, R.id.throne_hall_economy);
	}

	/**
	 * The tabs of every throne hall screen: each opens its screen through the controller, and the
	 * screen's own tab is off.
	 */
	public static <E extends Serializable> void initTabs(AbstractView<E, ThroneHallController> screen,
			View view, final ThroneHallController controller, int ownTabId) {
		int[] tabIds = { R.id.throne_hall_economy, R.id.throne_hall_army, R.id.throne_hall_battles,
				R.id.throne_hall_special_resources };
		for (int tabId : tabIds) {
			View tab = view.findViewById(tabId);
			tab.setEnabled(tabId != ownTabId);
			tab.setOnClickListener(screen.new AbstractOnClickListener() {
				@Override
				protected void onClickInternal(View v) {
					switch (v.getId()) {
					case R.id.throne_hall_economy:
						controller.loadIconomyStatistics();
						break;
					case R.id.throne_hall_army:
						controller.loadArmy();
						break;
					case R.id.throne_hall_battles:
						controller.loadBattles();
						break;
					default:
						controller.loadSpecialResources();
						break;
					}
				}
			});
		}
	}

	@Override
	protected void updateUI() {
	}
}
