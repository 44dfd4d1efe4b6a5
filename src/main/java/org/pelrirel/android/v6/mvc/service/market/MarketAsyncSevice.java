/*
 * Declares market calls: loading the sell or buy tab by an int type, selling instantly, publishing
 * an offer and purchasing, the last three each taking a view object under the name resource. The
 * four paging calls all carry code 9999; the previous-page calls add a to string, while the
 * next-page calls pass nothing.
 */
package org.pelrirel.android.v6.mvc.service.market;

import org.pelrirel.android.v6.mvc.entity.market.MarketBuyEntity;
import org.pelrirel.android.v6.mvc.entity.market.MarketSellEntity;
import org.pelrirel.android.v6.mvc.service.AsyncService;
import org.pelrirel.android.v6.mvc.service.annotation.Param;
import org.pelrirel.android.v6.mvc.service.annotation.ServiceMethod;
import org.pelrirel.android.v6.mvc.view.market.ResourceBuy;
import org.pelrirel.android.v6.mvc.view.market.ResourceInstant;
import org.pelrirel.android.v6.mvc.view.market.ResourcePublish;

public interface MarketAsyncSevice extends AsyncService {
	/**
	 * Returns MarketSellEntity, like sell and publishOffer, while buy and purchase return
	 * MarketBuyEntity.
	 */
	@ServiceMethod("3503")
	public MarketSellEntity instantSell(@Param("resource") ResourceInstant resource);

	@ServiceMethod("3501")
	public MarketSellEntity sell(@Param("type") int type);

	@ServiceMethod("3502")
	public MarketSellEntity publishOffer(@Param("resource") ResourcePublish resource);

	@ServiceMethod("3504")
	public MarketBuyEntity buy(@Param("type") int type);

	@ServiceMethod("3505")
	public MarketBuyEntity purchase(@Param("resource") ResourceBuy resource);

	/**
	 * Shares code 9999 with every other paging call here, so only the method name and return type
	 * tell them apart.
	 */
	@ServiceMethod("9999")
	public MarketSellEntity loadNextSell();

	@ServiceMethod("9999")
	public MarketSellEntity loadPreviousSell(@Param("to") String to);

	@ServiceMethod("9999")
	public MarketBuyEntity loadNextBuy();

	@ServiceMethod("9999")
	public MarketBuyEntity loadPreviousBuy(@Param("to") String to);


}
