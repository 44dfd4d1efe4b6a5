// Stand-in for the Amazon In-App Purchasing API v2 class of this name: only the members this
// project calls. The PurchasingService stand-in never makes one, since it reports no products.
package com.amazon.device.iap.model;

public final class Product {

	private final String sku;
	private final String price;

	public Product(String sku, String price) {
		this.sku = sku;
		this.price = price;
	}

	public String getSku() {
		return sku;
	}

	public String getPrice() {
		return price;
	}
}
