// Stand-in for the Amazon In-App Purchasing API v2 class of this name: only the members this
// project calls. There is no Amazon store here: every request is answered NOT_SUPPORTED, posted
// to the registered listener on the main looper, so nothing is ever paid for.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.Set;

public final class PurchasingService {

	private static PurchasingListener listener;

	private PurchasingService() {
	}

	public static synchronized void registerListener(Context context,
			PurchasingListener purchasingListener) {
		listener = purchasingListener;
	}

	public static void getUserData() {
		post(new Answer() {
			@Override
			void answer(PurchasingListener target) {
				target.onUserDataResponse(
						new UserDataResponse(UserDataResponse.RequestStatus.NOT_SUPPORTED));
			}
		});
	}

	public static void getProductData(Set<String> skus) {
		post(new Answer() {
			@Override
			void answer(PurchasingListener target) {
				target.onProductDataResponse(
						new ProductDataResponse(ProductDataResponse.RequestStatus.NOT_SUPPORTED));
			}
		});
	}

	public static void getPurchaseUpdates(boolean reset) {
		post(new Answer() {
			@Override
			void answer(PurchasingListener target) {
				target.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse());
			}
		});
	}

	public static void purchase(String sku) {
		post(new Answer() {
			@Override
			void answer(PurchasingListener target) {
				target.onPurchaseResponse(
						new PurchaseResponse(PurchaseResponse.RequestStatus.NOT_SUPPORTED));
			}
		});
	}

	public static void notifyFulfillment(String receiptId, FulfillmentResult fulfillmentResult) {
	}

	private abstract static class Answer {
		abstract void answer(PurchasingListener target);
	}

	private static synchronized void post(final Answer answer) {
		final PurchasingListener target = listener;
		if (target == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				answer.answer(target);
			}
		});
	}
}
