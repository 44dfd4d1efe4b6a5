package org.pelrirel.android.v6.mvc.view.market;

/**
 * The market's page for wood.
 */
public class MarketSellWoodView extends MarketSellAbstractView {

	public MarketSellWoodView() {
		setResource(WOOD);
	}
}
