/*
 * Builds a MarketSellEntity from a market sell response. deserializeEntity reads the top-level
 * numbers and flags directly and hands the nested resource object to parseResource. parseResource
 * returns null instead of a Resource when getJsonObject yields null for that key. A new entity is
 * returned on every call, but callers must allow its resource to be null.
 */
package org.pelrirel.android.v6.gson.market;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import org.pelrirel.android.v6.gson.AbstractEntityParser;
import org.pelrirel.android.v6.mvc.entity.market.MarketSellEntity;

public class MarketSellEntityParser extends AbstractEntityParser<MarketSellEntity> {
	/**
	 * Keys read from the top-level response object.
	 */
	private static final String MARKETSELLENTITY_TRADECOMMISSION = "tradeCommission";
	private static final String MARKETSELLENTITY_FEE = "fee";
	private static final String MARKETSELLENTITY_AVAILABLEDIAMONDS = "availableDiamonds";
	private static final String MARKETSELLENTITY_CANPOSTOFFER = "canPostOffer";
	private static final String MARKETSELLENTITY_HASTRADEBAN = "hasTradeBan";
	private static final String MARKETSELLENTITY_RESOURCE = "resource";
	private static final String MARKETSELLENTITY_MARKETTYPE = "marketType";
	/**
	 * Keys read only inside the nested resource object.
	 */
	private static final String RESOURCE_MAXAMOUNT = "maxAmount";
	private static final String RESOURCE_LOWESTPRICE = "lowestPrice";
	private static final String RESOURCE_IMPERIALMERCHANTPRICE = "imperialMerchantPrice";

	@Override
	protected MarketSellEntity deserializeEntity(JsonObject json, Type type,
			JsonDeserializationContext ctx) {
		MarketSellEntity marketSellEntity = new MarketSellEntity();
		int tradeCommission = parseInt(json, MARKETSELLENTITY_TRADECOMMISSION);
		marketSellEntity.setTradeCommission(tradeCommission);
		// fee is read as a double while tradeCommission is an int, so a fractional fee such as 2.5
		// keeps its fraction.
		double fee = parseDouble(json, MARKETSELLENTITY_FEE);
		marketSellEntity.setFee(fee);
		MarketSellEntity.Resource resource = parseResource(json,
				MARKETSELLENTITY_RESOURCE);
		marketSellEntity.setResource(resource);
		int availableDiamonds = parseInt(json,
				MARKETSELLENTITY_AVAILABLEDIAMONDS);
		marketSellEntity.setAvailableDiamonds(availableDiamonds);
		boolean canPostOffer = parseBoolean(json, MARKETSELLENTITY_CANPOSTOFFER);
		marketSellEntity.setCanPostOffer(canPostOffer);
		boolean hasTradeBan = parseBoolean(json, MARKETSELLENTITY_HASTRADEBAN);
		marketSellEntity.setHasTradeBan(hasTradeBan);
		// The value under the marketType key is stored through setSellType.
		int marketType = parseInt(json, MARKETSELLENTITY_MARKETTYPE);
		marketSellEntity.setSellType(marketType);
		return marketSellEntity;
	}

	private MarketSellEntity.Resource parseResource(JsonObject obj,
			String propertyName) {
		// Only a null result from the inherited getJsonObject is handled here; it leaves resource
		// null so the rest of the response still parses.
		JsonObject json = getJsonObject(obj, propertyName);
		MarketSellEntity.Resource resource;
		if (json == null) {
			resource = null;
		} else {
			resource = new MarketSellEntity.Resource();
			// These reads use the nested json, not obj, so a same-named key at the top level is
			// ignored.
			int maxAmount = parseInt(json, RESOURCE_MAXAMOUNT);
			resource.setMaxAmount(maxAmount);
			double lowestPrice = parseDouble(json, RESOURCE_LOWESTPRICE);
			resource.setLowestPrice(lowestPrice);
			double imperialMerchantPrice = parseDouble(json, RESOURCE_IMPERIALMERCHANTPRICE);
			resource.setImperialMerchantPrice(imperialMerchantPrice);
		}
		return resource;
	}
}
