/*
 * Connects the shared billing flow to the Amazon in-app purchasing service, which answers every
 * request asynchronously through one registered listener. setUp registers that listener and asks
 * for user data, and the returned user id marks the manager as set up and goes into every purchase
 * order. Inventory queries and purchases only store their listener and flags in fields and fire a
 * request, and the matching callback reads those fields later, so a newer call replaces the
 * listener of one still pending. Each paid receipt becomes an AmazonPurchaseOrder passed to the
 * inherited requestPurchase, and consumePurchaseOrder reports fulfillment back to Amazon.
 */
package org.pelrirel.android.v6.billing.amazon;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelrirel.android.v6.billing.AbstractBillingManager;
import org.pelrirel.android.v6.billing.BillingManager;
import org.pelrirel.android.v6.billing.ProductDetails;
import org.pelrirel.android.v6.config.ReleaseConfigurations;

public class AmazonBillingManagerNew extends AbstractBillingManager<AmazonPurchaseOrder> {

	private static final String TAG = "AmazonBillingManager";

	/**
	 * Set by the latest query or purchase call and read when Amazon's reply arrives, so each holds
	 * the state of only one pending request.
	 */
	private boolean consumeOnQueryInventory;
	private boolean consumeOnPurchaseDone;
	private BillingManager.OnQueryInventoryFinishedListener onQueryInventoryFinishedListener;
	private BillingManager.OnSetupFinishedListener onSetupFinishedListener;

	private String amazonUserId;
	private String purchaseIntentionId;
	private BillingManager.OnPurchaseFinishedListener onPurchaseFinishedListener;

	private AmazonPurchasingListener amazonListener = null;

	public AmazonBillingManagerNew() {
		super(ReleaseConfigurations.Store.AMAZON.getPaymentProviderId());
	}

	@Override
	public void setUp(Context context, BillingManager.OnSetupFinishedListener onSetupFinishedListener) {
		// The parent gets a null listener because setup only completes when Amazon returns user
		// data, and onUserDataResponse reports that to the caller's listener.
		super.setUp(context, null);
		Log.d(TAG, "init Amazon Billing");
		amazonListener = new AmazonPurchasingListener();
		PurchasingService.registerListener(context, amazonListener);
		this.onSetupFinishedListener = onSetupFinishedListener;
		PurchasingService.getUserData();
	}

	@Override
	public boolean isSetUp() {
		// A missing or empty Amazon user id counts as not set up, so a FAILED or NOT_SUPPORTED
		// user data reply leaves the manager unusable.
		return super.isSetUp() && amazonListener != null && amazonUserId != null && !"".equals(amazonUserId);
	}

	@Override
	protected void queryInventoryInternal(final List<String> skus, boolean consumeUnconsumedItems,
			BillingManager.OnQueryInventoryFinishedListener listener) {
		Log.d(TAG, "query items");
		onQueryInventoryFinishedListener = listener;
		consumeOnQueryInventory = consumeUnconsumedItems;
		// Amazon takes a set of SKUs, so duplicates in the list are sent once.
		Set<String> orderSkus = new HashSet<String>(skus);
		PurchasingService.getProductData(orderSkus);
		// false asks only for changes since the last sync; onPurchaseUpdatesResponse sends the
		// receipts that were paid but never delivered.
		PurchasingService.getPurchaseUpdates(false);
	}

	@Override
	protected void purchaseInternal(ProductDetails product, String intentionId, Activity activity, int requestCode,
			boolean consumeOnPurchaseDone, BillingManager.OnPurchaseFinishedListener listener) {
		Log.d(TAG, "purchasing");
		this.consumeOnPurchaseDone = consumeOnPurchaseDone;
		this.purchaseIntentionId = intentionId;
		this.onPurchaseFinishedListener = listener;
		String sku = product.getSku();
		PurchasingService.purchase(sku);
	}

	private class AmazonPurchasingListener implements PurchasingListener {
		@Override
		public void onUserDataResponse(UserDataResponse response) {
			UserDataResponse.RequestStatus status = response.getRequestStatus();
			// Statuses outside the listed cases leave the setup listener uncalled.
			switch (status) {
			case SUCCESSFUL:
				amazonUserId = response.getUserData().getUserId();
				if (onSetupFinishedListener != null) {
					onSetupFinishedListener.onSetupDone();
				}
				break;

			case FAILED:
			case NOT_SUPPORTED:
				if (onSetupFinishedListener != null) {
					onSetupFinishedListener.onSetupFailed(status.toString());
				}
				break;
			default:
				break;
			};
		}

		@Override
		public void onProductDataResponse(ProductDataResponse response) {
			final ProductDataResponse.RequestStatus status = response.getRequestStatus();
			switch (status) {
			case SUCCESSFUL:
				Log.d(TAG,
						"onProductDataResponse: successful.  The item data map in this response includes the valid SKUs");

				final Map<String, Product> products = response.getProductData();
				Map<String, ProductDetails> productDetails = new HashMap<String, ProductDetails>();
				for (Map.Entry<String, Product> entry : products.entrySet()) {
					final Product prod = entry.getValue();
					final String sku = prod.getSku();
					final String price = prod.getPrice();
					// Only products present in Amazon's reply appear in the map, keyed as Amazon
					// keyed them.
					productDetails.put(entry.getKey(), new ProductDetails() {
						@Override
						public String getSku() {
							return sku;
						}

						@Override
						public String getPrice() {
							return price;
						}
					});
				}

				if (onQueryInventoryFinishedListener != null) {
					onQueryInventoryFinishedListener.onQueryInventoryDone(productDetails);
					// The consume callback fires straight after the inventory and does no work of
					// its own; receipts still owed arrive separately through
					// onPurchaseUpdatesResponse.
					if (consumeOnQueryInventory) {
						onQueryInventoryFinishedListener.onConsumeDone();
					}
				}

				break;

			case FAILED:
			case NOT_SUPPORTED:
				Log.d(TAG, "onProductDataResponse() FAILED or NOT_SUPPORTED");
				if (onQueryInventoryFinishedListener != null) {
					onQueryInventoryFinishedListener.onQueryInventoryFailed(status.toString());
				}
				break;
			default:
				break;
			};
		}

		@Override
		public void onPurchaseResponse(PurchaseResponse response) {
			final PurchaseResponse.RequestStatus status = response.getRequestStatus();
			switch (status) {
			case SUCCESSFUL:
				// Amazon doesn't consume by itself, we have to grant the item
				// to the user and then notify fulfillment
			case ALREADY_PURCHASED:
				// send purchase data to our server and notify when it is done
				final Receipt receipt = response.getReceipt();
				// Uses the consume flag, intention id and listener stored by the latest
				// purchaseInternal call.
				sendPurchase(receipt, consumeOnPurchaseDone, purchaseIntentionId, onPurchaseFinishedListener);
				break;

			case FAILED:
			case INVALID_SKU:
			case NOT_SUPPORTED:
				if (onPurchaseFinishedListener != null) {
					final String message = status.toString();
					onPurchaseFinishedListener.onPurchaseFailed(message);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
			// These receipts have no waiting caller, so they are sent with consume forced on, no
			// intention id and no listener.
			for (Receipt receipt : response.getReceipts()) {
				if (!receipt.isCanceled()) {
					sendPurchase(receipt, true, null, null);
				}
			}
		}
	}

	private void sendPurchase(Receipt receipt, boolean shouldConsume, String intentionId,
			final BillingManager.OnPurchaseFinishedListener purchaseFinishedListener) {
		// The order carries the current Amazon user id, which is still null if setup has not
		// succeeded.
		AmazonPurchaseOrder order = new AmazonPurchaseOrder(receipt, amazonUserId, intentionId);
		requestPurchase(order, shouldConsume, purchaseFinishedListener);
		// Asks for updates again after each order, so further outstanding receipts keep flowing
		// into onPurchaseUpdatesResponse.
		PurchasingService.getPurchaseUpdates(false);
	}

	@Override
	protected void consumePurchaseOrder(AmazonPurchaseOrder purchaseOrder,
			BillingManager.OnConsumeFinishedListener onConsumeFinishedListener) {
		try {
			Receipt receipt = purchaseOrder.getPurchase();
			// A receipt without a SKU is reported as UNAVAILABLE and any other as FULFILLED. In
			// both cases the consume listener is then told it succeeded.
			if (receipt.getSku() == null) {
				Log.w(TAG, "The SKU [" + receipt.getSku() + "] in the receipt is not valid anymore ");
				PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.UNAVAILABLE);
			} else {
				PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
			}

			if (onConsumeFinishedListener != null) {
				onConsumeFinishedListener.onConsumeDone();
			}
		} catch (Throwable cause) {
			Log.e(TAG, "Failed to grant consumable purchase, with error " + cause.getMessage());
			if (onConsumeFinishedListener != null) {
				onConsumeFinishedListener.onConsumeFailed(cause.getMessage());
			}
		}
	}

}
