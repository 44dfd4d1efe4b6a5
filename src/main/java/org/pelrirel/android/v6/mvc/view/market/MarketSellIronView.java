package org.pelrirel.android.v6.mvc.view.market;

/**
 * The market's page for iron.
 */
public class MarketSellIronView extends MarketSellAbstractView {

	public MarketSellIronView() {
		setResource(IRON);
	}
}
