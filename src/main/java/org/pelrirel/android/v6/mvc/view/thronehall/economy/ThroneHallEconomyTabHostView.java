package org.pelrirel.android.v6.mvc.view.thronehall.economy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.Serializable;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.controller.thronehall.ThroneHallController;
import org.pelrirel.android.v6.mvc.entity.common.SimpleResourcesEntity;
import org.pelrirel.android.v6.mvc.view.AbstractView;
import org.pelrirel.android.v6.util.NumberUtils;

/**
 * The throne hall's first screen, the economy of the current holding: the production per hour of
 * each resource, a row each; the reply's messages are shown. The other throne hall screens are
 * reached from its tabs.
 */
public class ThroneHallEconomyTabHostView extends
		AbstractView<SimpleResourcesEntity, ThroneHallController> {

	private ViewGroup rows;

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
		return R.layout.view_throne_hall_list;
	}

	@Override
	protected void initUI(View view) {
		initTabs(this, view, controller, R.id.throne_hall_economy);
		rows = (ViewGroup) view.findViewById(R.id.throne_hall_rows);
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

	/**
	 * Adds a row to a throne hall screen's rows; only a battle has a note.
	 */
	public static void addRow(ViewGroup rows, String name, String note, String value) {
		View row = LayoutInflater.from(rows.getContext()).inflate(R.layout.row_throne_hall, rows, false);
		((TextView) row.findViewById(R.id.throne_hall_row_name)).setText(name);
		((TextView) row.findViewById(R.id.throne_hall_row_note)).setText(note);
		((TextView) row.findViewById(R.id.throne_hall_row_value)).setText(value);
		rows.addView(row);
	}

	@Override
	protected void updateUI() {
		rows.removeAllViews();
		int[] names = { R.string.throne_hall_wood, R.string.throne_hall_iron, R.string.throne_hall_stone,
				R.string.throne_hall_gold };
		int[] amounts = { model.getWood(), model.getIron(), model.getStone(), model.getGold() };
		for (int i = 0; i < names.length; i++) {
			addRow(rows, getString(names[i]), null, getString(R.string.throne_hall_per_hour,
					NumberUtils.formatResource(amounts[i])));
		}
	}
}
