/*
 * Plugs the merchant into the shared resource tab host. It sets the title, asks the controller for
 * each resource's tab and builds a resource's page, matching iron and stone by the market's
 * constants and giving wood for any other value.
 */
package org.pelrirel.android.v6.mvc.view.market;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.controller.market.MerchantController;
import org.pelrirel.android.v6.mvc.entity.market.MerchantEntity;
import org.pelrirel.android.v6.mvc.view.tab.TabView;

/**
 * The imperial merchant, who buys a resource at once for his price.
 */
public class MerchantTabHostView extends ResourceTabHostView<MerchantEntity, MerchantController> {

	@Override
	protected String getTitle() {
		return getRealString(R.string.merchant_title);
	}

	@Override
	protected void loadTab(int resource) {
		controller.loadMerchantTab(resource);
	}

	@Override
	protected TabView<MerchantEntity, MerchantController> createPage(int resource) {
		switch (resource) {
		case MarketSellAbstractView.IRON:
			return new MerchantIronView();
		case MarketSellAbstractView.STONE:
			return new MerchantStoneView();
		default:
			return new MerchantWoodView();
		}
	}
}
