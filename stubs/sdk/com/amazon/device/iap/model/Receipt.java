// Stand-in for the Amazon In-App Purchasing API v2 class of this name: only the members this
// project calls. The PurchasingService stand-in never makes one, since nothing is bought.
package com.amazon.device.iap.model;

public final class Receipt {

	private final String receiptId;
	private final String sku;

	public Receipt(String receiptId, String sku) {
		this.receiptId = receiptId;
		this.sku = sku;
	}

	public String getReceiptId() {
		return receiptId;
	}

	public String getSku() {
		return sku;
	}

	public boolean isCanceled() {
		return false;
	}
}
