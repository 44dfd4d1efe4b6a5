package org.pelrirel.android.v6.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.Map;

import org.pelrirel.android.v6.mvc.entity.common.RequestResultEntity;

/**
 * Billing through one payment provider. A purchase counts once the game server has granted it;
 * the store is then told it was delivered.
 */
public interface BillingManager {

	interface OnSetupFinishedListener {

		void onSetupDone();

		void onSetupFailed(String errorMessage);
	}

	/**
	 * When consuming was asked for, onConsumeDone or onConsumeFailed follows onQueryInventoryDone.
	 */
	interface OnQueryInventoryFinishedListener {

		/**
		 * The products found, by sku.
		 */
		void onQueryInventoryDone(Map<String, ProductDetails> productDetails);

		void onQueryInventoryFailed(String errorMessage);

		void onConsumeDone();

		void onConsumeFailed(String errorMessage);
	}

	interface OnPurchaseFinishedListener {

		/**
		 * The game server's reply to a purchase it granted.
		 */
		void onPurchaseDone(RequestResultEntity result);

		/**
		 * errorMessage may be null.
		 */
		void onPurchaseFailed(String errorMessage);
	}

	interface OnConsumeFinishedListener {

		void onConsumeDone();

		void onConsumeFailed(String errorMessage);
	}

	void setUp(Context context, OnSetupFinishedListener listener);

	boolean isSetUp();

	/**
	 * skus may be null when only the purchases still owned matter. With consumeUnconsumedItems
	 * each of them goes to the game server and is then consumed.
	 */
	void queryInventory(List<String> skus, boolean consumeUnconsumedItems,
			OnQueryInventoryFinishedListener listener);

	/**
	 * intentionId is the game server's id of the purchase about to be made; it comes back with the
	 * paid order. A store that shows its own screen answers to activity with requestCode.
	 */
	void purchase(ProductDetails product, String intentionId, Activity activity, int requestCode,
			boolean consumeOnPurchaseDone, OnPurchaseFinishedListener listener);

	/**
	 * The activity that made the purchase forwards its results here. Returns true when the result
	 * was the purchase's.
	 */
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * Lets go of the store's service. context may be null: the manager lets go of the one it set
	 * up with.
	 */
	void dispose(Context context);
}
