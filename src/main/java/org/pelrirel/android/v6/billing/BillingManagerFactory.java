/*
 * Picks the billing manager implementation for a payment provider id from the release
 * configuration and returns it as the BillingManager interface. Each call builds a fresh instance
 * that is not set up yet, so the caller still has to call setUp on it.
 */
package org.pelrirel.android.v6.billing;

import com.android.vending.billing.GoogleBillingManager;

import org.pelrirel.android.v6.billing.amazon.AmazonBillingManagerNew;
import org.pelrirel.android.v6.billing.cafebazaar.CafeBazaarBillingManager;
import org.pelrirel.android.v6.billing.mobisystems.MobiSystemsBillingManager;
import org.pelrirel.android.v6.billing.xiaomi.XiaomiBillingManager;
import org.pelrirel.android.v6.config.ReleaseConfigurations;

public class BillingManagerFactory {

	public static BillingManager create(int paymentProviderId) {
		AbstractBillingManager billingManager;
		switch (paymentProviderId) {
		case ReleaseConfigurations.PaymentProviders.GOOGLE:
			billingManager = new GoogleBillingManager();
			break;

		case ReleaseConfigurations.PaymentProviders.AMAZON:
			billingManager = new AmazonBillingManagerNew();
			break;

		case ReleaseConfigurations.PaymentProviders.CAFE_BAZAAR:
			billingManager = new CafeBazaarBillingManager();
			break;

		case ReleaseConfigurations.PaymentProviders.GOOGLE_MOBISYSTEMS:
			billingManager = new MobiSystemsBillingManager();
			break;
		case ReleaseConfigurations.PaymentProviders.XIAOMI:
			billingManager = new XiaomiBillingManager();
			break;
		// Any id without a case, such as an unknown provider, falls back to the Google manager, so
		// the result is never null.
		default:
			billingManager = new GoogleBillingManager();
		}
		return billingManager;
	}
}
