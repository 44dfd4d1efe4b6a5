package org.pelrirel.android.v6.mvc.entity.market;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * The buy tab of the market.
 */
public class MarketBuyEntity extends BaseEntity {

	private static final long serialVersionUID = 3820052446492661475L;

}
