/*
 * Billing manager for the Xiaomi payment provider. The constructor passes that provider's id to
 * the shared base class. The two overridden hooks receive a listener and return without calling
 * it.
 */
package org.pelrirel.android.v6.billing.xiaomi;

import android.app.Activity;

import java.util.List;

import org.pelrirel.android.v6.billing.AbstractBillingManager;
import org.pelrirel.android.v6.billing.BillingManager;
import org.pelrirel.android.v6.billing.ProductDetails;
import org.pelrirel.android.v6.billing.PurchaseOrder;
import org.pelrirel.android.v6.config.ReleaseConfigurations;

public class XiaomiBillingManager extends AbstractBillingManager<PurchaseOrder> {

	public static final String MSG_ACTION_ALREADY_EXECUTED = "???????????";
	public static final String ERROR_FAILED_TO_LOGIN = "???????????";
	public static final String MSG_PAYMENT_FAILED = "????";

	public XiaomiBillingManager() {
		// The id is PaymentProviders.XIAOMI, which is 6. Store.XIAOMI uses the same id.
		super(ReleaseConfigurations.PaymentProviders.XIAOMI);
	}

	@Override
	protected void queryInventoryInternal(List<String> moreItemSkus,
										  boolean consumeUnconsumedItems,
										  BillingManager.OnQueryInventoryFinishedListener listener) {

	}

	@Override
	protected void purchaseInternal(ProductDetails pack,
									String developerPayload, Activity activity, int requestCode,
									boolean consumeOnPurchaseDone, BillingManager.OnPurchaseFinishedListener listener) {

	}
}
