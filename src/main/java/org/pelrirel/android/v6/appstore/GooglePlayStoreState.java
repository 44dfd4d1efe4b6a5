package org.pelrirel.android.v6.appstore;

import android.app.Application;

import java.util.Map;

import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.billing.BillingManager;
import org.pelrirel.android.v6.billing.BillingManagerFactory;
import org.pelrirel.android.v6.billing.ProductDetails;
import org.pelrirel.android.v6.config.ReleaseConfigurations;

/**
 * Works on the Application context. At start it sets up the store's billing to tell whether
 * purchases can be made, and hands purchases that were paid but never delivered to the game
 * server.
 */
public class GooglePlayStoreState extends AbstractAppStoreState<Application> {

	private final int paymentProviderId;

	private BillingManager billingManager;

	public GooglePlayStoreState() {
		this(ReleaseConfigurations.PaymentProviders.GOOGLE);
	}

	/**
	 * The payment provider picks the billing manager, so a store that sells through its own build
	 * of Google billing keeps its own key.
	 */
	public GooglePlayStoreState(int paymentProviderId) {
		super(new AppStoreRequestHandler("market://details?", "id=%s"),
				new AppStoreRequestHandler("https://play.google.com/store/apps/", "details?id=%s"));
		this.paymentProviderId = paymentProviderId;
	}

	@Override
	public void init(Application context) {
		final BillingManager manager = BillingManagerFactory.create(paymentProviderId);
		billingManager = manager;
		manager.setUp(context, new BillingManager.OnSetupFinishedListener() {

			@Override
			public void onSetupDone() {
				PelriRelV6App.setGoogleBillingAvailable(true);
				// Consuming sends each purchase still owned to the game server first.
				manager.queryInventory(null, true, new BillingManager.OnQueryInventoryFinishedListener() {

					@Override
					public void onQueryInventoryDone(Map<String, ProductDetails> productDetails) {
					}

					@Override
					public void onQueryInventoryFailed(String errorMessage) {
						dispose(manager);
					}

					@Override
					public void onConsumeDone() {
						dispose(manager);
					}

					@Override
					public void onConsumeFailed(String errorMessage) {
						dispose(manager);
					}
				});
			}

			@Override
			public void onSetupFailed(String errorMessage) {
				// No billing service on the device: nothing can be bought.
				PelriRelV6App.setGoogleBillingAvailable(false);
				dispose(manager);
			}
		});
	}

	@Override
	public void destroy(Application context) {
		if (billingManager != null) {
			dispose(billingManager);
		}
	}

	private void dispose(BillingManager manager) {
		manager.dispose(null);
		if (billingManager == manager) {
			billingManager = null;
		}
	}
}
