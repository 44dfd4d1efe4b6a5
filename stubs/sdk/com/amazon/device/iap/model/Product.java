// Stand-in for the Amazon In-App Purchasing API v2 class of this name: only the members this
// project calls. The PurchasingService stand-in never makes one, since it reports no products.
package com.amazon.device.iap.model;

public final class Product {

	public String getSku() {
		return null;
	}

	public String getPrice() {
		return null;
	}
}
