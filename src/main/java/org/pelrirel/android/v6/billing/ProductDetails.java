package org.pelrirel.android.v6.billing;

/**
 * A product as the store offers it. The price is the store's text, currency included.
 */
public interface ProductDetails {

	String getSku();

	String getPrice();
}
