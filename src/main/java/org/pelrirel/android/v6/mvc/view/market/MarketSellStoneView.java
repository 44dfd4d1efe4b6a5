package org.pelrirel.android.v6.mvc.view.market;

/**
 * The market's page for stone.
 */
public class MarketSellStoneView extends MarketSellAbstractView {

	public MarketSellStoneView() {
		setResource(STONE);
	}
}
