/*
 * Checks the diamond pack and transfer screens under Robolectric, and that none of the billing
 * paths tried here reaches the server's 4201 call. purchaseSent scans every request the server
 * recorded for that method. Purchases go either through the pack buttons on the diamonds screen,
 * with an InAppBillingService bound in one test, or straight through each BillingManager from
 * BillingManagerFactory. buyThroughProvider chains setup, inventory query and purchase through
 * callbacks and polls for their outcome. The transfer test sends diamonds to a realm picked on the
 * transfer view.
 */
package org.pelrirel.android.v6.mvc.view.premium;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.follow;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastParams;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.screen;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.text;
import static org.pelrirel.android.v6.mvc.view.market.MarketTest.errorMessage;
import static org.pelrirel.android.v6.mvc.view.market.MarketTest.press;
import static org.pelrirel.android.v6.mvc.view.market.MarketTest.slide;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.call;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.click;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.idle;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.toVillage;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.toast;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.v6.GameLauncher;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.billing.BillingManager;
import org.pelrirel.android.v6.billing.BillingManagerFactory;
import org.pelrirel.android.v6.billing.ProductDetails;
import org.pelrirel.android.v6.config.ReleaseConfigurations;
import org.pelrirel.android.v6.custom.view.PickerView;
import org.pelrirel.android.v6.mvc.entity.common.RequestResultEntity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

	/**
	 * Indexes handed to VillageViewTest.click for the premium menu entry and for the diamonds
	 * counter in the header.
	 */
	private static final int PREMIUM_MENU_ITEM = 2;
	private static final int DIAMONDS_HEADER_ITEM = 16;

	private static boolean purchaseSent() throws Exception {
		// The whole request history is searched, so a 4201 anywhere in the run counts, not only in
		// the newest request.
		for (JsonObject request : GameLauncher.server().getRequests()) {
			if ("4201".equals(request.get("method").getAsString())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void diamondsCounterOpensThePacksAndTheStoreTakesNoPayment() throws Exception {
		Activity village = toVillage();
		click(village, DIAMONDS_HEADER_ITEM).run();
		Activity a = follow(village);
		assertEquals("DispatcherActivity / PremiumBuyDiamondsView", screen(a));
		ViewGroup packs = (ViewGroup) a.findViewById(R.id.premium_buy_diamonds_packs);
		// Five packs are listed, and the one at index 1 is 500 diamonds at $6.99.
		assertEquals(5, packs.getChildCount());
		View pack = packs.getChildAt(1);
		assertEquals("500 diamonds", ((TextView) pack.findViewById(R.id.premium_diamond_pack_name))
				.getText().toString());
		assertEquals("$6.99", ((TextView) pack.findViewById(R.id.premium_diamond_pack_price))
				.getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.premium_buy_diamonds_status).getVisibility());

		// With no billing service bound, the buy tap ends in "Unable to buy item, response 1" and
		// no 4201 request is sent.
		pack.findViewById(R.id.premium_diamond_pack_buy).performClick();
		assertEquals("Unable to buy item, response 1", errorMessage(a));
		assertFalse(purchaseSent());
		// Back returns to the same village activity, whose diamond count is still 150.
		a.onBackPressed();
		assertEquals(village, follow(a));
		assertEquals("150", text(village, R.id.village_diamonds));
	}

	@Test
	public void theStoresAnswerToAPurchaseReachesThePremiumScreen() throws Exception {
		Activity village = toVillage();
		final Intent storeScreen = new Intent("store.BUY");
		// The bound service's getBuyIntent hands back a PendingIntent for the store.BUY action, so
		// the buy tap has a sender to start.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND")
						.setPackage("com.android.vending"),
				new ComponentName("com.android.vending", InAppBillingService.class.getName()),
				new InAppBillingService() {
					@Override
					public Bundle getBuyIntent(int apiVersion, String packageName, String sku,
							String type, String developerPayload) {
						Bundle reply = new Bundle();
						reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(
								RuntimeEnvironment.getApplication(), 0, storeScreen,
								PendingIntent.FLAG_IMMUTABLE));
						return reply;
					}
				});
		click(village, DIAMONDS_HEADER_ITEM).run();
		Activity a = follow(village);
		View buy = ((ViewGroup) a.findViewById(R.id.premium_buy_diamonds_packs)).getChildAt(1)
				.findViewById(R.id.premium_diamond_pack_buy);

		// The store's screen answers the activity, as Android delivers a result.
		buy.performClick();
		// The request code of the started sender is read once and reused for both results, so both
		// taps must start it with the same code.
		int request = shadowOf(a).getLastIntentSenderRequest().requestCode;
		// Dispatching a canceled result gives "Purchase canceled." and enables view_root again.
		shadowOf(a).internalCallDispatchActivityResult(null, request, Activity.RESULT_CANCELED, null);
		assertEquals("Purchase canceled.", errorMessage(a));
		assertTrue(a.findViewById(R.id.view_root).isEnabled());

		buy.performClick();
		// RESPONSE_CODE 0 with purchase data and a signature gives "Purchase signature
		// verification failed." after idling, and still no 4201 is sent.
		Intent paid = new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"diamonds_pack_2\",\"purchaseToken\":\"t1\"}")
				.putExtra("INAPP_DATA_SIGNATURE", "c2lnbmVk");
		shadowOf(a).internalCallDispatchActivityResult(null, request, Activity.RESULT_OK, paid);
		idle(20);
		assertEquals("Purchase signature verification failed.", errorMessage(a));
		assertFalse(purchaseSent());
	}

	/**
	 * What the billing manager of the payment provider answers: its setup, then the purchase of
	 * the second pack.
	 */
	private static String buyThroughProvider(Activity activity, int paymentProviderId)
			throws Exception {
		// outcome is a one-slot array so the anonymous listeners can write to it. Whichever
		// callback fires sets it, and it stays null if none does.
		final BillingManager manager = BillingManagerFactory.create(paymentProviderId);
		final Activity buyer = activity;
		final String[] outcome = new String[1];
		// Each step starts inside the previous step's callback: queryInventory runs only after
		// setup succeeds, and purchase uses the products it returned.
		manager.setUp(activity, new BillingManager.OnSetupFinishedListener() {
			@Override
			public void onSetupDone() {
				manager.queryInventory(Arrays.asList("diamonds_pack_1", "diamonds_pack_2"), false,
						new BillingManager.OnQueryInventoryFinishedListener() {
							@Override
							public void onQueryInventoryDone(Map<String, ProductDetails> products) {
								// If diamonds_pack_2 is missing from the map, null is passed as
								// the product.
								manager.purchase(products.get("diamonds_pack_2"), null, buyer, 1,
										true, new BillingManager.OnPurchaseFinishedListener() {
											@Override
											public void onPurchaseDone(RequestResultEntity result) {
												outcome[0] = "paid";
											}

											@Override
											public void onPurchaseFailed(String errorMessage) {
												outcome[0] = "not paid: " + errorMessage;
											}
										});
							}

							@Override
							public void onQueryInventoryFailed(String errorMessage) {
								outcome[0] = "no packs: " + errorMessage;
							}

							@Override
							public void onConsumeDone() {
							}

							@Override
							public void onConsumeFailed(String errorMessage) {
							}
						});
			}

			@Override
			public void onSetupFailed(String errorMessage) {
				outcome[0] = "no store: " + errorMessage;
			}
		});
		// The store's helper asks for the packs on a thread of its own.
		for (int i = 0; i < 500 && outcome[0] == null; i++) {
			// The loop runs at most 500 passes, each with a 10 ms sleep, so a manager that never
			// answers costs at least 5 s before null is returned.
			idle(20);
			Thread.sleep(10);
		}
		// dispose runs whatever the outcome was.
		manager.dispose(null);
		return outcome[0];
	}

	@Test
	public void noStoreBillingTakesPayment() throws Exception {
		Activity activity = toVillage();
		// store.name() is the assertion message, so a failure names the store.
		for (ReleaseConfigurations.Store store : ReleaseConfigurations.Store.values()) {
			// The Xiaomi manager answers no call at all.
			if (store != ReleaseConfigurations.Store.XIAOMI) {
				// One store is expected to fail setup with NOT_SUPPORTED, and every other checked
				// store to reach the purchase and fail with response 1.
				assertEquals(store.name(), store == ReleaseConfigurations.Store.AMAZON
						? "no store: NOT_SUPPORTED" : "not paid: Unable to buy item, response 1",
						buyThroughProvider(activity, store.getPaymentProviderId()));
			}
		}
		// Once every store has been tried, no 4201 request has been sent.
		assertFalse(purchaseSent());
	}

	@Test
	public void transferSendsDiamondsToThePickedRealm() throws Exception {
		Activity a = toVillage();
		click(a, PREMIUM_MENU_ITEM).run();
		a = follow(a);
		// The transfer button on the premium screen sends 4202 before the transfer view opens.
		assertEquals("4202", call(press(a, R.id.premium_buy_diamonds_transfer)));
		a = follow(a);
		assertEquals("DispatcherActivity / DiamondsTransferView", screen(a));
		assertEquals("Transfer diamonds", text(a, R.id.view_title));
		assertEquals("This realm holds 150 diamonds.", text(a, R.id.first_part_txt));
		assertEquals("Realm to receive them", text(a, R.id.number_picker_label));
		assertEquals("Diamonds to send", text(a, R.id.slider_label));
		PickerView picker = (PickerView) a.findViewById(R.id.number_picker);
		assertArrayEquals(new String[] { "Realm of Dusk", "Realm of Rest" },
				picker.getDisplayedValues());
		assertEquals("Send to Realm of Dusk", text(a, R.id.diamonds_transfer_send));
		assertFalse(a.findViewById(R.id.diamonds_transfer_send).isEnabled());

		picker.setValue(1);
		// The change listener is called by hand with old value 0 and new value 1 after setValue,
		// and that call relabels the send button.
		shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 0, 1);
		assertEquals("Send to Realm of Rest", text(a, R.id.diamonds_transfer_send));
		slide(a, R.id.slider, 40);
		assertEquals("40", text(a, R.id.diamonds_count));
		assertTrue(a.findViewById(R.id.diamonds_transfer_send).isEnabled());
		assertEquals("4203", call(press(a, R.id.diamonds_transfer_send)));
		// Realm of Rest is realm 14. Sending 40 diamonds lowers the count from 150 to 110.
		assertEquals(14, lastParams().get("realmId").getAsInt());
		assertEquals(40, lastParams().get("diamonds").getAsInt());
		assertEquals("The diamonds are on their way.", toast());
		assertEquals("This realm holds 110 diamonds.", text(a, R.id.first_part_txt));
	}
}
