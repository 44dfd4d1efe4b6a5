/*
 * Binds an in-app billing v3 service, reads product details and still-owned purchases, starts
 * purchase flows and consumes purchases, then hands each purchase whose signature checks out to
 * the base class's requestPurchase. setUp must come first: it binds the service and calls the base
 * setUp only after isBillingSupported returns 0. Every later entry point reads the service field
 * and fails with ERROR_NOT_SET_UP while it is null. Inventory queries and consumption make their
 * blocking service calls on a new thread and post results to the main looper, so listeners run on
 * the main thread. A purchase spans two calls: purchaseInternal stores the request code, consume
 * flag and listener, and onActivityResult takes them back once.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.pelrirel.android.v6.billing.AbstractBillingManager;
import org.pelrirel.android.v6.billing.BillingManager;
import org.pelrirel.android.v6.billing.ProductDetails;
import org.pelrirel.android.v6.billing.PurchaseOrder;
import org.pelrirel.android.v6.config.ReleaseConfigurations;
import org.pelrirel.android.v6.mvc.entity.common.RequestResultEntity;

/**
 * Billing through an in-app billing v3 service: Google Play's unless another store's action and
 * package are given. A purchase counts only when its record carries a valid signature of the key
 * given in two parts; any other purchase is neither sent to the game server nor consumed.
 */
public class GoogleBillingManager extends AbstractBillingManager<PurchaseOrder> {

	private static final String TAG = "GoogleBillingManager";

	/**
	 * The two halves are joined with no separator into the Base64 X.509 key that verifyPurchase
	 * decodes; only the no-argument constructor uses them.
	 */
	private static final String GOOGLE_PUBLIC_LICENCE_KEY_PART_1 = "YOUR_GOOGLE_PUBLIC_LICENCE_KEY_PART_1";
	private static final String GOOGLE_PUBLIC_LICENCE_KEY_PART_2 = "YOUR_GOOGLE_PUBLIC_LICENCE_KEY_PART_2";
	/**
	 * Default bind target; the five-argument constructor lets another store's v3 service be bound
	 * instead.
	 */
	private static final String IAB_HELPER_INTENT_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	private static final String IAB_HELPER_INTENT_PACKAGE = "com.android.vending";

	/**
	 * Passed to every service call; isBillingSupported checks it once during setup.
	 */
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final int SKU_DETAILS_BATCH_SIZE = 20;

	private static final int BILLING_RESPONSE_RESULT_OK = 0;
	/**
	 * getResponseCode returns this for a null bundle or a code of an unexpected type, so those
	 * fail like any other non-zero answer.
	 */
	private static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
	private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	/**
	 * Present while getPurchases has more pages; queryOwnedOrders loops until it is absent or
	 * empty.
	 */
	private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
	private static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

	/**
	 * verifyPurchase reads the key as an RSA public key and checks SHA1withRSA signatures over the
	 * UTF-8 bytes of the purchase JSON.
	 */
	private static final String KEY_FACTORY_ALGORITHM = "RSA";
	private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

	private static final String ERROR_NO_SERVICE = "Billing service unavailable on device.";
	private static final String ERROR_SIGNATURE = "Purchase signature verification failed.";
	private static final String ERROR_CANCELED = "Purchase canceled.";

	private final String bindAction;
	private final String bindPackage;
	private final String base64PublicKey;

	/**
	 * Service calls that block run on their own thread; their answers are posted here.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Application context set in setUp; binding, unbinding and package-name lookups all go through
	 * it, so bind and unbind use the same context.
	 */
	private Context context;
	/**
	 * Null until onServiceConnected, and again after a disconnect or dispose; methods copy it to a
	 * local first, so a worker thread keeps the instance it started with.
	 */
	private IInAppBillingService service;
	private ServiceConnection serviceConnection;

	/**
	 * Hold one pending purchase; onActivityResult clears the listener on first use, so each
	 * purchase is answered once.
	 */
	private int purchaseRequestCode;
	private boolean consumeOnPurchaseDone;
	private BillingManager.OnPurchaseFinishedListener purchaseListener;

	/**
	 * Google Play's provider id and bind target with the built-in key halves.
	 */
	public GoogleBillingManager() {
		this(ReleaseConfigurations.PaymentProviders.GOOGLE, GOOGLE_PUBLIC_LICENCE_KEY_PART_1,
				GOOGLE_PUBLIC_LICENCE_KEY_PART_2);
	}

	/**
	 * Uses the default action and package, but the given provider id and key halves.
	 */
	public GoogleBillingManager(int paymentProviderId, String publicKeyPart1, String publicKeyPart2) {
		this(paymentProviderId, IAB_HELPER_INTENT_ACTION, IAB_HELPER_INTENT_PACKAGE, publicKeyPart1,
				publicKeyPart2);
	}

	public GoogleBillingManager(int paymentProviderId, String bindAction, String bindPackage,
			String publicKeyPart1, String publicKeyPart2) {
		super(paymentProviderId);
		this.bindAction = bindAction;
		this.bindPackage = bindPackage;
		this.base64PublicKey = publicKeyPart1 + publicKeyPart2;
	}

	/**
	 * Setup is done once the bound service says it supports in-app items. Without the service
	 * on the device it fails at once.
	 */
	@Override
	public void setUp(final Context context, final BillingManager.OnSetupFinishedListener listener) {
		// The application context outlives any activity passed in, so the binding is not tied to
		// that activity's lifetime.
		this.context = context.getApplicationContext();
		Intent intent = new Intent(bindAction);
		// An explicit intent: Android 5.0 and later refuse to bind an implicit one.
		intent.setPackage(bindPackage);
		// Checking for a matching service first lets setup fail synchronously instead of waiting
		// for a connection that never comes.
		List<ResolveInfo> services = this.context.getPackageManager().queryIntentServices(intent, 0);
		if (services == null || services.isEmpty()) {
			notifySetupFailed(listener, ERROR_NO_SERVICE);
			return;
		}
		// setUp returns before setup is done; the outcome arrives here on the main thread after
		// the system connects.
		serviceConnection = new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = IInAppBillingService.Stub.asInterface(binder);
				String error = null;
				if (service == null) {
					error = ERROR_NO_SERVICE;
				} else {
					try {
						// A blocking call made on the main thread; any non-zero code fails setup,
						// e.g. 3 gives "In-app billing not supported, response 3".
						int response = service.isBillingSupported(API_VERSION,
								GoogleBillingManager.this.context.getPackageName(), ITEM_TYPE_INAPP);
						if (response != BILLING_RESPONSE_RESULT_OK) {
							error = "In-app billing not supported, response " + response;
						}
					} catch (RemoteException e) {
						error = "Billing service call failed: " + e.getMessage();
					}
				}
				if (error == null) {
					// Success is reported only through the base setUp, which gets the caller's
					// original context, not the application context.
					GoogleBillingManager.super.setUp(context, listener);
				} else {
					notifySetupFailed(listener, error);
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Calls fail with ERROR_NOT_SET_UP until the system reconnects; a reconnect runs
				// onServiceConnected again, and with it the setup listener.
				service = null;
			}
		};
		// If binding fails, the connection is dropped so that dispose does not try to unbind it.
		if (!this.context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
			serviceConnection = null;
			notifySetupFailed(listener, ERROR_NO_SERVICE);
		}
	}

	@Override
	protected void queryInventoryInternal(final List<String> skus,
			final boolean consumeUnconsumedItems,
			final BillingManager.OnQueryInventoryFinishedListener listener) {
		final IInAppBillingService billingService = service;
		if (billingService == null) {
			if (listener != null) {
				listener.onQueryInventoryFailed(ERROR_NOT_SET_UP);
			}
			return;
		}
		// Read on the calling thread so the worker never touches the context.
		final String packageName = context.getPackageName();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Details are fetched before owned orders; an exception from either ends both,
					// and only onQueryInventoryFailed is reported.
					final Map<String, ProductDetails> productDetails = querySkuDetails(
							billingService, packageName, skus);
					final List<PurchaseOrder> ownedOrders = queryOwnedOrders(billingService,
							packageName);
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							if (listener != null) {
								// Details reach the listener first; owned orders are sent only
								// when consumeUnconsumedItems is set, ending in onConsumeDone or
								// onConsumeFailed.
								listener.onQueryInventoryDone(productDetails);
							}
							if (consumeUnconsumedItems) {
								sendOwnedOrders(ownedOrders, 0, null, listener);
							}
						}
					});
				} catch (final Exception e) {
					// Catches RemoteException, JSONException and the IllegalStateException thrown
					// on non-zero codes; the message passed on may be null.
					Log.e(TAG, "Inventory query failed", e);
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							if (listener != null) {
								listener.onQueryInventoryFailed(e.getMessage());
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Opens the store's purchase screen; its result comes back through onActivityResult.
	 */
	@Override
	protected void purchaseInternal(ProductDetails product, String intentionId, Activity activity,
			int requestCode, boolean consumeOnPurchaseDone,
			BillingManager.OnPurchaseFinishedListener listener) {
		IInAppBillingService billingService = service;
		if (billingService == null) {
			notifyFailed(listener, ERROR_NOT_SET_UP);
			return;
		}
		try {
			// Runs on the caller's thread; intentionId goes in as the v3 developer payload, which
			// createOrder later reads back as "developerPayload".
			Bundle buyIntentBundle = billingService.getBuyIntent(API_VERSION,
					context.getPackageName(), product.getSku(), ITEM_TYPE_INAPP, intentionId);
			int response = getResponseCode(buyIntentBundle);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				notifyFailed(listener, "Unable to buy item, response " + response);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			// Stored only after a buy intent is obtained, so a failed request leaves no pending
			// purchase.
			this.purchaseRequestCode = requestCode;
			this.consumeOnPurchaseDone = consumeOnPurchaseDone;
			this.purchaseListener = listener;
			// The result returns to the activity under requestCode, and the activity must forward
			// it to onActivityResult.
			activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
					new Intent(), 0, 0, 0);
		} catch (RemoteException e) {
			// Cleared so that a later, unrelated result with the same request code is not taken
			// for this purchase.
			purchaseListener = null;
			notifyFailed(listener, e.getMessage());
		} catch (IntentSender.SendIntentException e) {
			purchaseListener = null;
			notifyFailed(listener, e.getMessage());
		}
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false for results that do not belong to the pending purchase, so the caller
		// handles them itself.
		if (requestCode != purchaseRequestCode || purchaseListener == null) {
			return false;
		}
		BillingManager.OnPurchaseFinishedListener listener = purchaseListener;
		// Cleared before any callback, so the listener is answered once even if the same result
		// arrives again.
		purchaseListener = null;
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onPurchaseFailed(ERROR_CANCELED);
			return true;
		}
		// A missing intent counts as error 6; extras without a code count as success through
		// getResponseCode.
		int response = data == null ? BILLING_RESPONSE_RESULT_ERROR : getResponseCode(data.getExtras());
		if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
			listener.onPurchaseFailed("Purchase failed, response " + response);
			return true;
		}
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
		// A failed check ends the purchase here, so the order is neither sent nor consumed.
		if (!verifyPurchase(purchaseData, signature)) {
			listener.onPurchaseFailed(ERROR_SIGNATURE);
			return true;
		}
		try {
			// The verified order and the stored consume flag go to the base class's
			// requestPurchase, whose listener gets the final answer.
			requestPurchase(createOrder(purchaseData, signature), consumeOnPurchaseDone, listener);
		} catch (JSONException e) {
			listener.onPurchaseFailed(e.getMessage());
		}
		return true;
	}

	@Override
	protected void consumePurchaseOrder(final PurchaseOrder purchaseOrder,
			final BillingManager.OnConsumeFinishedListener onConsumeFinishedListener) {
		final IInAppBillingService billingService = service;
		if (billingService == null) {
			if (onConsumeFinishedListener != null) {
				onConsumeFinishedListener.onConsumeFailed(ERROR_NOT_SET_UP);
			}
			return;
		}
		final String packageName = context.getPackageName();
		new Thread(new Runnable() {

			@Override
			public void run() {
				String error = null;
				try {
					// Consumes by the order's token; a non-zero response or a remote failure
					// becomes the message posted to the main thread.
					int response = billingService.consumePurchase(API_VERSION, packageName,
							purchaseOrder.getToken());
					if (response != BILLING_RESPONSE_RESULT_OK) {
						error = "Consume failed, response " + response;
					}
				} catch (RemoteException e) {
					error = "Billing service call failed: " + e.getMessage();
				}
				final String consumeError = error;
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						if (onConsumeFinishedListener != null) {
							if (consumeError == null) {
								onConsumeFinishedListener.onConsumeDone();
							} else {
								onConsumeFinishedListener.onConsumeFailed(consumeError);
							}
						}
					}
				});
			}
		}).start();
	}

	@Override
	public void dispose(Context context) {
		// The base class is disposed first; then the binding is released and any pending purchase
		// is dropped.
		super.dispose(context);
		// Unbound from the context it was bound with, whatever the caller passes.
		if (serviceConnection != null && this.context != null) {
			this.context.unbindService(serviceConnection);
		}
		serviceConnection = null;
		// Every entry point fails with ERROR_NOT_SET_UP until setUp runs again.
		service = null;
		purchaseListener = null;
	}

	private Map<String, ProductDetails> querySkuDetails(IInAppBillingService billingService,
			String packageName, List<String> skus) throws RemoteException, JSONException {
		Map<String, ProductDetails> productDetails = new HashMap<String, ProductDetails>();
		// Null skus give an empty map, which the caller still reports as done.
		if (skus == null) {
			return productDetails;
		}
		// The service answers at most 20 skus a call.
		for (int start = 0; start < skus.size(); start += SKU_DETAILS_BATCH_SIZE) {
			// The list is cut into slices of SKU_DETAILS_BATCH_SIZE, e.g. 45 skus give calls for
			// 0–20, 20–40 and 40–45.
			int end = Math.min(start + SKU_DETAILS_BATCH_SIZE, skus.size());
			Bundle query = new Bundle();
			query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST,
					new ArrayList<String>(skus.subList(start, end)));
			Bundle details = billingService.getSkuDetails(API_VERSION, packageName,
					ITEM_TYPE_INAPP, query);
			int response = getResponseCode(details);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				// One failed batch throws away the details of earlier batches, since the exception
				// ends the whole query.
				throw new IllegalStateException("Product details not received, response " + response);
			}
			List<String> detailsList = details.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
			if (detailsList != null) {
				for (String json : detailsList) {
					JSONObject product = new JSONObject(json);
					// Entries are keyed by productId; a missing field gives an empty string, and a
					// duplicate id keeps the last entry.
					final String sku = product.optString("productId");
					final String price = product.optString("price");
					productDetails.put(sku, new ProductDetails() {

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
			}
		}
		return productDetails;
	}

	/**
	 * The purchases the store still holds as not consumed, those with a valid signature only.
	 */
	private List<PurchaseOrder> queryOwnedOrders(IInAppBillingService billingService,
			String packageName) throws RemoteException, JSONException {
		List<PurchaseOrder> orders = new ArrayList<PurchaseOrder>();
		// Null asks the service for the first page.
		String continuationToken = null;
		do {
			Bundle owned = billingService.getPurchases(API_VERSION, packageName, ITEM_TYPE_INAPP,
					continuationToken);
			int response = getResponseCode(owned);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				throw new IllegalStateException("Purchases not received, response " + response);
			}
			List<String> dataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			List<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
			if (dataList != null && signatureList != null) {
				// Data and signatures pair by index; extra entries in the longer list are ignored.
				for (int i = 0; i < dataList.size() && i < signatureList.size(); i++) {
					String purchaseData = dataList.get(i);
					String signature = signatureList.get(i);
					if (verifyPurchase(purchaseData, signature)) {
						orders.add(createOrder(purchaseData, signature));
					} else {
						Log.w(TAG, "Purchase with an invalid signature left out: " + purchaseData);
					}
				}
			}
			continuationToken = owned.getString(INAPP_CONTINUATION_TOKEN);
		} while (!TextUtils.isEmpty(continuationToken));
		return orders;
	}

	/**
	 * Sends the owned orders to the game server one after the other, each consumed once granted,
	 * then reports the last failure, if any.
	 */
	private void sendOwnedOrders(final List<PurchaseOrder> orders, final int index,
			final String failure, final BillingManager.OnQueryInventoryFinishedListener listener) {
		// Recursion through listeners: index runs from 0 to size, and each step starts only after
		// requestPurchase answers, so orders are handled strictly in turn; an empty list gives
		// onConsumeDone at once.
		if (index == orders.size()) {
			if (listener != null) {
				if (failure == null) {
					listener.onConsumeDone();
				} else {
					listener.onConsumeFailed(failure);
				}
			}
			return;
		}
		// Every owned order is sent with consume set to true.
		requestPurchase(orders.get(index), true, new BillingManager.OnPurchaseFinishedListener() {

			@Override
			public void onPurchaseDone(RequestResultEntity result) {
				sendOwnedOrders(orders, index + 1, failure, listener);
			}

			@Override
			public void onPurchaseFailed(String errorMessage) {
				// A failure does not stop the walk, and only the latest one is kept: A fails with
				// "a", then B and C succeed, and the listener gets onConsumeFailed("a").
				String error = errorMessage == null ? "Purchase not granted." : errorMessage;
				sendOwnedOrders(orders, index + 1, error, listener);
			}
		});
	}

	private PurchaseOrder createOrder(String purchaseData, String signature) throws JSONException {
		JSONObject purchase = new JSONObject(purchaseData);
		// Takes "token" if present, else "purchaseToken"; with neither, the token is an empty
		// string.
		String token = purchase.optString("token", purchase.optString("purchaseToken"));
		// The raw JSON and signature are kept in the order alongside the parsed fields.
		return new PurchaseOrder(purchase.optString("productId"), token, purchaseData, signature,
				purchase.optString("developerPayload"));
	}

	/**
	 * True only when signature is the store's signature of signedData under this manager's key.
	 * A key or a signature that does not decode fails the check.
	 */
	private boolean verifyPurchase(String signedData, String signature) {
		// Null or empty data or signature fails before the key is touched.
		if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
			return false;
		}
		try {
			// Decoded on every call; a key that does not parse throws and is caught below as a
			// failed check.
			byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
			PublicKey publicKey = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM).generatePublic(
					new X509EncodedKeySpec(decodedKey));
			Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
			verifier.initVerify(publicKey);
			// The signature covers the JSON text exactly as received, which is why it is checked
			// before parsing.
			verifier.update(signedData.getBytes("UTF-8"));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "Purchase signature not verified", e);
			return false;
		}
	}

	/**
	 * A bundle without a code means success; the code may come as an int or a long.
	 */
	private int getResponseCode(Bundle bundle) {
		if (bundle == null) {
			return BILLING_RESPONSE_RESULT_ERROR;
		}
		Object code = bundle.get(RESPONSE_CODE);
		if (code == null) {
			return BILLING_RESPONSE_RESULT_OK;
		}
		if (code instanceof Integer) {
			return ((Integer) code).intValue();
		}
		if (code instanceof Long) {
			// Narrowed to int by dropping the high bits.
			return (int) ((Long) code).longValue();
		}
		// Any other type, e.g. a String, counts as an error.
		return BILLING_RESPONSE_RESULT_ERROR;
	}

	private void notifySetupFailed(BillingManager.OnSetupFinishedListener listener, String error) {
		if (listener != null) {
			listener.onSetupFailed(error);
		}
	}

	private void notifyFailed(BillingManager.OnPurchaseFinishedListener listener, String error) {
		if (listener != null) {
			listener.onPurchaseFailed(error);
		}
	}
}
