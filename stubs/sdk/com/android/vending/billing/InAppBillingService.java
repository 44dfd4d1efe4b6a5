// Stand-in for the in-app billing service of a store app (Google Play's, and Cafe Bazaar's, which
// serves the same interface): it offers every product it is asked about, at a price by its place
// in the query, holds no purchase, and sells nothing: a buy intent answers USER_CANCELED, as for a
// player who does not pay. The host binds it for the store's bind intent.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingService extends IInAppBillingService.Stub {

	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;
	private static final int RESULT_ITEM_NOT_OWNED = 8;

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return RESULT_OK;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
		for (int i = 0; i < skus.size(); i++) {
			try {
				details.add(new JSONObject().put("productId", skus.get(i))
						.put("price", "$" + (i * 5 + 1) + ".99").toString());
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		Bundle reply = answer(RESULT_OK);
		reply.putStringArrayList("DETAILS_LIST", details);
		return reply;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		return answer(RESULT_USER_CANCELED);
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type,
			String continuationToken) {
		Bundle reply = answer(RESULT_OK);
		reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
		reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
		return reply;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return RESULT_ITEM_NOT_OWNED;
	}

	private static Bundle answer(int code) {
		Bundle reply = new Bundle();
		reply.putInt(RESPONSE_CODE, code);
		return reply;
	}
}
