package org.pelrirel.android.v6.billing;

import java.io.Serializable;

/**
 * A paid purchase as it goes to the game server. token is the store's id of the purchase; data
 * and signature are the record the store signed, where it signs one.
 */
public class PurchaseOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String sku;
	private final String token;
	private final String data;
	private final String signature;
	private final String intentionId;

	public PurchaseOrder(String sku, String token, String data, String signature, String intentionId) {
		this.sku = sku;
		this.token = token;
		this.data = data;
		this.signature = signature;
		this.intentionId = intentionId;
	}

	public String getToken() {
		return token;
	}
}
