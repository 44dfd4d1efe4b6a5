package org.pelrirel.android.v6.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.Serializable;
import java.util.List;

import org.pelrirel.android.v6.mvc.entity.common.RequestResultEntity;
import org.pelrirel.android.v6.mvc.service.AsyncService;
import org.pelrirel.android.v6.mvc.service.AsyncServiceFactory;
import org.pelrirel.android.v6.mvc.service.billing.BillingAsyncService;

/**
 * Nothing is queried or bought before setup has succeeded. A paid order is granted by the game
 * server, which checks it with the store, and only then consumed.
 */
public abstract class AbstractBillingManager<P extends PurchaseOrder> implements BillingManager {

	private static final String TAG = "AbstractBillingManager";

	protected static final String ERROR_NOT_SET_UP = "Billing is not set up.";

	private final int paymentProviderId;

	private boolean setUp;

	public AbstractBillingManager(int paymentProviderId) {
		this.paymentProviderId = paymentProviderId;
	}

	/**
	 * Marks the manager as set up. A subclass calls it once its store has answered.
	 */
	@Override
	public void setUp(Context context, OnSetupFinishedListener listener) {
		setUp = true;
		if (listener != null) {
			listener.onSetupDone();
		}
	}

	@Override
	public boolean isSetUp() {
		return setUp;
	}

	@Override
	public void queryInventory(List<String> skus, boolean consumeUnconsumedItems,
			OnQueryInventoryFinishedListener listener) {
		if (!isSetUp()) {
			if (listener != null) {
				listener.onQueryInventoryFailed(ERROR_NOT_SET_UP);
			}
			return;
		}
		queryInventoryInternal(skus, consumeUnconsumedItems, listener);
	}

	@Override
	public void purchase(ProductDetails product, String intentionId, Activity activity,
			int requestCode, boolean consumeOnPurchaseDone, OnPurchaseFinishedListener listener) {
		if (!isSetUp()) {
			if (listener != null) {
				listener.onPurchaseFailed(ERROR_NOT_SET_UP);
			}
			return;
		}
		purchaseInternal(product, intentionId, activity, requestCode, consumeOnPurchaseDone,
				listener);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public void dispose(Context context) {
		setUp = false;
	}

	protected abstract void queryInventoryInternal(List<String> skus,
			boolean consumeUnconsumedItems, OnQueryInventoryFinishedListener listener);

	protected abstract void purchaseInternal(ProductDetails product, String intentionId,
			Activity activity, int requestCode, boolean consumeOnPurchaseDone,
			OnPurchaseFinishedListener listener);

	/**
	 * Tells the store the order was delivered. A store that needs no such notice reports it done.
	 */
	protected void consumePurchaseOrder(P purchaseOrder,
			OnConsumeFinishedListener onConsumeFinishedListener) {
		if (onConsumeFinishedListener != null) {
			onConsumeFinishedListener.onConsumeDone();
		}
	}

	/**
	 * Sends the paid order to the game server. Once the server has granted it, it is consumed when
	 * shouldConsume is set, and the listener gets the server's reply. An order the server refuses
	 * stays unconsumed. Call it on a thread with a looper; the reply comes back there.
	 */
	protected void requestPurchase(final P order, final boolean shouldConsume,
			final OnPurchaseFinishedListener listener) {
		BillingAsyncService service = AsyncServiceFactory.createAsyncService(
				BillingAsyncService.class, new AsyncService.AsyncServiceCallback() {

					@Override
					public void onServiceCallStart() {
					}

					@Override
					public void onServiceCallFinish() {
					}

					@Override
					public <E extends Serializable> void onServiceResult(E result) {
						final RequestResultEntity reply = (RequestResultEntity) result;
						if (reply == null || !reply.success()) {
							String message = null;
							if (reply != null && reply.hasMessage()) {
								message = reply.getMessages()[0].getText();
							}
							notifyPurchaseFailed(listener, message);
						} else if (shouldConsume) {
							consumePurchaseOrder(order, new OnConsumeFinishedListener() {

								@Override
								public void onConsumeDone() {
									notifyPurchaseDone(listener, reply);
								}

								@Override
								public void onConsumeFailed(String errorMessage) {
									// The server has granted the order, so the purchase is
									// done. The store keeps it, and it is sent again at the
									// next inventory query.
									Log.e(TAG, "Consume failed: " + errorMessage);
									notifyPurchaseDone(listener, reply);
								}
							});
						} else {
							notifyPurchaseDone(listener, reply);
						}
					}

					@Override
					public void onServiceCallFailed() {
						notifyPurchaseFailed(listener, null);
					}
				});
		service.purchase(paymentProviderId, order);
	}

	private void notifyPurchaseDone(OnPurchaseFinishedListener listener,
			RequestResultEntity reply) {
		if (listener != null) {
			listener.onPurchaseDone(reply);
		}
	}

	private void notifyPurchaseFailed(OnPurchaseFinishedListener listener, String errorMessage) {
		if (listener != null) {
			listener.onPurchaseFailed(errorMessage);
		}
	}
}
