// Stand-in for the Amazon In-App Purchasing API v2 class of this name: only the members this
// project calls. The PurchasingService stand-in never makes one, since nothing is bought.
package com.amazon.device.iap.model;

public final class Receipt {

	public String getReceiptId() {
		return null;
	}

	public String getSku() {
		return null;
	}

	public boolean isCanceled() {
		return false;
	}
}
