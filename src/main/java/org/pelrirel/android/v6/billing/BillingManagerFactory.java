package org.pelrirel.android.v6.billing;

import com.android.vending.billing.GoogleBillingManager;

import org.pelrirel.android.v6.billing.amazon.AmazonBillingManagerNew;
import org.pelrirel.android.v6.billing.cafebazaar.CafeBazaarBillingManager;
import org.pelrirel.android.v6.billing.mobisystems.MobiSystemsBillingManager;
import org.pelrirel.android.v6.billing.xiaomi.XiaomiBillingManager;

public class BillingManagerFactory {

	/**
	 * Returns a new manager on every call, so each caller gets its own listeners and state.
	 */
	public static BillingManager create(int paymentProviderId) {
		AbstractBillingManager billingManager;
		switch (paymentProviderId) {
		case 4:
			billingManager = new GoogleBillingManager();
			break;

		case 5:
			billingManager = new AmazonBillingManagerNew();
			break;

		case 9:
			billingManager = new CafeBazaarBillingManager();
			break;

		case 11:
			billingManager = new MobiSystemsBillingManager();
			break;
		case 6:
			billingManager = new XiaomiBillingManager();
			break;
		// Any id not listed above falls back to Google billing, so this never returns null.
		default:
			billingManager = new GoogleBillingManager();
		}
		return billingManager;
	}
}
