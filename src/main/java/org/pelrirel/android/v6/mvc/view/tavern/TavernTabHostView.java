/*
 * Hosts the game of luck. Three buttons ask the controller for the first page of current tickets,
 * the first page of old tickets, or the inventory. A child fragment holds the buy tickets tab.
 * Feeding that tab needs two events that can come in either order: the tab's view being created
 * and this view's model arriving. Whichever comes second passes the model and params to the tab.
 * Replies that arrive as updates re-enable the root and show their messages and errors.
 */
package org.pelrirel.android.v6.mvc.view.tavern;

import android.os.Bundle;
import android.view.View;

import java.io.Serializable;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.controller.map.GlobalMapController;
import org.pelrirel.android.v6.mvc.controller.tavern.TavernController;
import org.pelrirel.android.v6.mvc.entity.BaseEntity;
import org.pelrirel.android.v6.mvc.entity.tavern.TavernLoadBuyTicketsEntity;
import org.pelrirel.android.v6.mvc.view.AbstractView;
import org.pelrirel.android.v6.mvc.view.IOView;

/**
 * The game of luck: the buy tickets tab, fed with this view's model once its view is built, the
 * player's current and old tickets, whose pages come back as messages, and the inventory.
 */
public class TavernTabHostView extends AbstractView<TavernLoadBuyTicketsEntity, TavernController>
		implements GlobalMapController.OnUpdateReceivedListener {

	/**
	 * Ticket pages are counted from 1.
	 */
	private static final int FIRST_PAGE = 1;
	private static final String BUY_TICKETS_TAB = "tavern_buy_tickets_tab";

	private TavernBuyTicketsTabView buyTicketsTab;
	/**
	 * This is set only by the tab's view-created listener. Until then updateUI leaves the tab
	 * alone, because it has no view to fill yet.
	 */
	private boolean tabCreated;

	@Override
	protected boolean isSwipable() {
		return false;
	}

	@Override
	protected String getTitle() {
		return getRealString(R.string.game_of_luck);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.view_tavern_tab_host;
	}

	@Override
	protected boolean getShouldBeScrollable() {
		return false;
	}

	@Override
	protected void initUI(View view) {
		// The listener is registered before the buttons exist, so replies to their requests reach
		// updateReceived.
		controller.setUpdateReceivedListener(this);
		view.findViewById(R.id.tavern_current_tickets).setOnClickListener(
				new AbstractOnClickListener() {
					@Override
					protected void onClickInternal(View v) {
						controller.loadCurrentTicketsPage(FIRST_PAGE);
					}
				});
		view.findViewById(R.id.tavern_old_tickets).setOnClickListener(new AbstractOnClickListener() {
			@Override
			protected void onClickInternal(View v) {
				controller.loadOldTicketsPage(FIRST_PAGE);
			}
		});
		view.findViewById(R.id.tavern_inventory).setOnClickListener(new AbstractOnClickListener() {
			@Override
			protected void onClickInternal(View v) {
				controller.openInventory();
			}
		});
		buyTicketsTab = new TavernBuyTicketsTabView();
		buyTicketsTab.setOnViewCreatedListener(new IOView.OnViewCreatedListener() {
			@Override
			public void onViewCreated() {
				tabCreated = true;
				// A slow reply shows this view before its model comes; updateUI feeds the tab then.
				if (model != null) {
					buyTicketsTab.updateTab(model, params);
				}
			}
		});
		// The fragment commit runs later, not at once, so onViewCreated above fires after initUI
		// returns. The tag lets a repeated replace swap the tab rather than stack it.
		getChildFragmentManager().beginTransaction()
				.replace(R.id.tavern_tab_container, buyTicketsTab, BUY_TICKETS_TAB).commit();
	}

	@Override
	protected void updateUI() {
		if (tabCreated) {
			buyTicketsTab.updateTab(model, params);
		}
	}

	@Override
	public <E extends Serializable, C extends IOController> void updateReceived(Object update,
			Bundle params) {
		// The root is always re-enabled. Only BaseEntity updates show messages and errors; any
		// other object just re-enables the root.
		enableRoot();
		if (update instanceof BaseEntity) {
			showMessagesAndErros((BaseEntity) update);
		}
	}
}
