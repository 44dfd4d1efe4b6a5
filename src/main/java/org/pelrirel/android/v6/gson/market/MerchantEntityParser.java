/*
 * Builds a MerchantEntity from a merchant response. deserializeEntity reads the isUnderAttack flag
 * and the diamond count, then hands the nested resource object to parseResource. parseResource
 * yields null instead of a Resource when getJsonObject returns null for that key. A new entity
 * comes back on every call, so callers need only check its resource for null.
 */
package org.pelrirel.android.v6.gson.market;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import org.pelrirel.android.v6.gson.AbstractEntityParser;
import org.pelrirel.android.v6.mvc.entity.market.MerchantEntity;

public class MerchantEntityParser extends AbstractEntityParser<MerchantEntity> {
	/**
	 * Keys read from the top-level response object.
	 */
	private static final String MERCHANTENTITY_ISUNDERATTACK = "isUnderAttack";
	private static final String MERCHANTENTITY_AVAILABLEDIAMONDS = "availableDiamonds";
	private static final String MERCHANTENTITY_RESOURCE = "resource";
	/**
	 * Keys read only inside the nested resource object.
	 */
	private static final String RESOURCE_MAXAMOUNT = "maxAmount";
	private static final String RESOURCE_PRICE = "price";

	@Override
	protected MerchantEntity deserializeEntity(JsonObject json, Type type,
			JsonDeserializationContext ctx) {
		MerchantEntity merchantEntity = new MerchantEntity();
		boolean isUnderAttack = parseBoolean(json, MERCHANTENTITY_ISUNDERATTACK);
		merchantEntity.setIsUnderAttack(isUnderAttack);
		int availableDiamonds = parseInt(json,
				MERCHANTENTITY_AVAILABLEDIAMONDS);
		merchantEntity.setAvailableDiamonds(availableDiamonds);
		MerchantEntity.Resource resource = parseResource(json,
				MERCHANTENTITY_RESOURCE);
		merchantEntity.setResource(resource);
		return merchantEntity;
	}

	private MerchantEntity.Resource parseResource(JsonObject obj,
			String propertyName) {
		// When getJsonObject returns null, resource stays null rather than an empty Resource, so
		// callers can tell the object was absent.
		JsonObject json = getJsonObject(obj, propertyName);
		MerchantEntity.Resource resource;
		if (json == null) {
			resource = null;
		} else {
			resource = new MerchantEntity.Resource();
			int maxAmount = parseInt(json, RESOURCE_MAXAMOUNT);
			resource.setMaxAmount(maxAmount);
			// price is read as a double and maxAmount as an int, so only the price can carry a
			// fraction.
			double price = parseDouble(json, RESOURCE_PRICE);
			resource.setPrice(price);
		}
		return resource;
	}
}
