package org.pelrirel.android.v6.mvc.view.market;

import android.view.View;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.controller.market.MarketSellController;
import org.pelrirel.android.v6.mvc.entity.market.MarketSellEntity;
import org.pelrirel.android.v6.mvc.view.tab.TabView;

/**
 * The market, where the player offers a resource for sale or sells it to the imperial merchant at
 * once. Its last tab opens the imperial merchant.
 */
public class MarketSellTabHostView extends ResourceTabHostView<MarketSellEntity, MarketSellController> {

	@Override
	protected String getTitle() {
		return getRealString(R.string.market_title);
	}

	@Override
	protected void initUI(View view) {
		super.initUI(view);
		View merchant = view.findViewById(R.id.market_tab_merchant);
		merchant.setVisibility(View.VISIBLE);
		merchant.setOnClickListener(new AbstractOnClickListener() {
			@Override
			protected void onClickInternal(View v) {
				controller.openMerchant();
			}
		});
	}

	@Override
	protected void loadTab(int resource) {
		controller.loadSellTab(resource);
	}

	@Override
	protected TabView<MarketSellEntity, MarketSellController> createPage(int resource) {
		switch (resource) {
		case MarketSellAbstractView.IRON:
			return new MarketSellIronView();
		case MarketSellAbstractView.STONE:
			return new MarketSellStoneView();
		default:
			return new MarketSellWoodView();
		}
	}
}
