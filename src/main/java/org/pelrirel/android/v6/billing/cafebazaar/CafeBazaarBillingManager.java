/*
 * Reuses the Google billing manager for the Cafe Bazaar store. It passes the store's provider id,
 * an intent action and package name, and a public licence key split into two constants to the
 * five-argument parent constructor, and all behaviour comes from the parent.
 */
package org.pelrirel.android.v6.billing.cafebazaar;

import com.android.vending.billing.GoogleBillingManager;

import org.pelrirel.android.v6.config.ReleaseConfigurations;

public class CafeBazaarBillingManager extends GoogleBillingManager {

	private static final String CAFE_BAZAAR_PUBLIC_LICENCE_KEY_PART_1 = "YOUR_CAFE_BAZAAR_PUBLIC_LICENCE_KEY_PART_1";
	private static final String CAFE_BAZAAR_PUBLIC_LICENCE_KEY_PART_2 = "YOUR_CAFE_BAZAAR_PUBLIC_LICENCE_KEY_PART_2";
	public static final String IAB_HELPER_INTENT_ACTION_CAFEBAZAAR = "ir.cafebazaar.pardakht.InAppBillingService.BIND";
	public static final String IAB_HELPER_INTENT_PACKAGE_CAFEBAZAAR = "com.farsitel.bazaar";

	public CafeBazaarBillingManager() {
		super(ReleaseConfigurations.Store.CAFE_BAZAAR.getPaymentProviderId(), IAB_HELPER_INTENT_ACTION_CAFEBAZAAR,
				IAB_HELPER_INTENT_PACKAGE_CAFEBAZAAR, CAFE_BAZAAR_PUBLIC_LICENCE_KEY_PART_1,
				CAFE_BAZAAR_PUBLIC_LICENCE_KEY_PART_2);
	}

}
