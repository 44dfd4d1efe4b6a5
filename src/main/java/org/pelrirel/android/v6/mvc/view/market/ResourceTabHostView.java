package org.pelrirel.android.v6.mvc.view.market;

import android.view.View;

import java.io.Serializable;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.view.AbstractView;
import org.pelrirel.android.v6.mvc.view.IOView;
import org.pelrirel.android.v6.mvc.view.tab.TabView;

/**
 * A market screen with a tab for each resource it trades: wood, iron and stone. The tab of the
 * resource shown holds its page, which gets every reply the screen gets. A tab asks the
 * controller for its resource, and its page comes with the reply.
 */
public abstract class ResourceTabHostView<E extends Serializable, C extends IOController>
		extends AbstractView<E, C> implements TabView.IOTabListener {

	private static final int[] TAB_IDS = { R.id.market_tab_wood, R.id.market_tab_iron,
			R.id.market_tab_stone };

	/**
	 * The resource of the last tab asked for; the screen opens on wood.
	 */
	private int resource = MarketSellAbstractView.WOOD;

	private TabView<E, C> page;
	private int pageResource;
	private boolean pageCreated;

	@Override
	protected boolean isTabHost() {
		return true;
	}

	/**
	 * The page swipes to the other provinces; the title names the province.
	 */
	@Override
	protected boolean isSwipable() {
		return true;
	}

	/**
	 * The page scrolls by itself.
	 */
	@Override
	protected boolean getShouldBeScrollable() {
		return false;
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.view_market_tab_host;
	}

	@Override
	protected void initUI(View view) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			final int tabResource = i + 1;
			view.findViewById(TAB_IDS[i]).setOnClickListener(new AbstractOnClickListener() {
				@Override
				protected void onClickInternal(View v) {
					resource = tabResource;
					loadTab(tabResource);
				}
			});
		}
	}

	/**
	 * The page of another resource replaces the one shown, and gets the reply once its view is
	 * made.
	 */
	@Override
	protected void updateUI() {
		for (int i = 0; i < TAB_IDS.length; i++) {
			viewRoot.findViewById(TAB_IDS[i]).setEnabled(i + 1 != resource);
		}
		if (page == null || pageResource != resource) {
			final TabView<E, C> newPage = createPage(resource);
			page = newPage;
			pageResource = resource;
			pageCreated = false;
			page.setTabListener(this);
			page.setOnViewCreatedListener(new IOView.OnViewCreatedListener() {
				@Override
				public void onViewCreated() {
					if (page == newPage) {
						pageCreated = true;
						page.updateTab(model, params);
					}
				}
			});
			getChildFragmentManager().beginTransaction().replace(R.id.market_tab_content, page)
					.commit();
		} else if (pageCreated) {
			page.updateTab(model, params);
		}
	}

	@Override
	public void onNetworkReconnect() {
		super.onNetworkReconnect();
		if (pageCreated) {
			page.onNetworkReconnect();
		}
	}

	@Override
	public void hideLoadingDialog() {
		hideProgressDialog();
	}

	@Override
	public void disableRoot() {
		super.disableRoot();
	}

	/**
	 * Asks the controller for the resource's tab: 1 wood, 2 iron, 3 stone.
	 */
	protected abstract void loadTab(int resource);

	protected abstract TabView<E, C> createPage(int resource);
}
