/*
 * Exercises the market screens reached from the village's market tile: the sell tab for each
 * resource, the imperial merchant tab and the swipe between provinces. toMarket and toMerchant
 * open those screens and check the request each sends. press and swipe return Runnables, so a test
 * can either run them directly or pass them to call and compare the method id it reports. page
 * finds the tab's content fragment inside the screen fragment, and pageDialog looks up dialogs in
 * that page's fragment manager. errorMessage reads and closes the error dialog. PremiumTest reuses
 * press, slide and errorMessage.
 */
package org.pelrirel.android.v6.mvc.view.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.close;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.dialog;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.follow;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastMethod;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastParams;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.screen;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.text;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.NOTHING;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.call;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.capitalWith;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.replyWith;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.tile;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.toVillage;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.toast;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.v6.GameLauncher;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.custom.view.CustomSlider;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {

	/**
	 * Tile index handed to VillageViewTest.tile to reach the market.
	 */
	private static final int MARKET_TILE = 10;

	/** The village's market tile: the market of wood, 3501.json. */
	static Activity toMarket() throws Exception {
		Activity village = toVillage();
		// Tapping the tile sends 3501 with type 1 before the screen changes, so follow is needed
		// to land on the market.
		assertEquals("3501", call(tile(village, MARKET_TILE)));
		assertEquals(1, lastParams().get("type").getAsInt());
		Activity market = follow(village);
		assertEquals("DispatcherActivity / MarketSellTabHostView", screen(market));
		return market;
	}

	/** The page the market screen shows. */
	static Fragment page(Activity activity) {
		// The page is a child fragment: it sits in R.id.market_tab_content of the child manager of
		// the screen fragment in main_container, so the activity's own manager does not hold it.
		return ((FragmentActivity) activity).getSupportFragmentManager()
				.findFragmentById(R.id.main_container).getChildFragmentManager()
				.findFragmentById(R.id.market_tab_content);
	}

	/** A tap on the view. */
	public static Runnable press(final Activity activity, final int viewId) {
		// The Runnable is returned unrun, so the tap happens wherever the caller chooses, inside
		// call or through run().
		return new Runnable() {
			@Override
			public void run() {
				activity.findViewById(viewId).performClick();
			}
		};
	}

	/** A dialog the page shows, among its own fragments. */
	static DialogFragment pageDialog(Activity activity, String tag) {
		// The result of dialog is dropped, because it is called only to advance the main looper.
		// The lookup then goes through the page's getFragmentManager, which for a child fragment
		// is its parent's child manager, so dialogs the page shows through it are found there.
		dialog(activity, tag);
		return (DialogFragment) page(activity).getFragmentManager().findFragmentByTag(tag);
	}

	/** Drags the slider to the value. */
	public static void slide(Activity activity, int sliderId, int value) {
		((CustomSlider) activity.findViewById(sliderId)).setValue(value);
	}

	/** Swipes the page to the next province (2) or the previous one (0). */
	static Runnable swipe(final Activity activity, final int side) {
		return new Runnable() {
			@Override
			public void run() {
				((ViewPager) page(activity).getView().findViewById(R.id.view_container))
						.setCurrentItem(side);
			}
		};
	}

	/**
	 * Typing into price_per_unit updates the derived fields with no further tap.
	 */
	private static void price(Activity activity, String price) {
		((EditText) activity.findViewById(R.id.price_per_unit)).setText(price);
	}

	/** The message of the error dialog shown, which is closed. */
	public static String errorMessage(Activity activity) {
		// Call this only after the action that shows the error; if no dialog has the tag,
		// getDialog throws NullPointerException.
		DialogFragment error = dialog(activity, "error_dialog");
		String message = ((TextView) error.getDialog().findViewById(R.id.dialog_message)).getText()
				.toString();
		close(error);
		return message;
	}

	@Test
	public void publishSendsTheOfferAndShowsTheReply() throws Exception {
		Activity a = toMarket();
		assertEquals("Market", text(a, R.id.view_title));
		assertEquals(MarketSellWoodView.class, page(a).getClass());
		assertFalse(a.findViewById(R.id.market_tab_wood).isEnabled());
		// In the capital the wood stock reads 12 500 and post_amount is hidden; it appears only in
		// a province's market.
		assertEquals("12 500", text(a, R.id.right_aligned_text_view));
		assertEquals("1.8", text(a, R.id.lowest_price_per_unit));
		assertEquals("0.9", text(a, R.id.earning_per_imperial_sell));
		assertEquals(View.GONE, a.findViewById(R.id.post_amount).getVisibility());

		slide(a, R.id.sell_res_slider, 1000);
		// A price of 25 is replaced in the field by 20.0.
		price(a, "25");
		assertEquals("20.0", text(a, R.id.price_per_unit));
		price(a, "2.5");
		// The figures follow from 1000 units at 2.5, a sale of 2500: 10% is 250 and 5% is 125,
		// 2500 − 250 − 125 = 2125, and 2.125 per unit is shown as 2.12. The instant figure is 1000
		// × 0.9 = 900.
		assertEquals("-250 (10%)", text(a, R.id.fixed_comision));
		assertEquals("-125 (5%)", text(a, R.id.trade_comision));
		assertEquals("2 125", text(a, R.id.posible_profit));
		assertEquals("2.12", text(a, R.id.earning_per_market_sell));
		assertEquals("900", text(a, R.id.you_receive));

		// Publishing sends 3502 with the offer under "resource", and the stock then drops by the
		// 1000 units offered, from 12 500 to 11 500.
		assertEquals("3502", call(press(a, R.id.publish)));
		JsonObject offer = lastParams().getAsJsonObject("resource");
		assertEquals(2.5, offer.get("price").getAsDouble(), 0);
		assertEquals(1000, offer.get("amount").getAsInt());
		assertEquals(1, offer.get("type").getAsInt());
		assertEquals("Your offer is on the market.", toast());
		assertEquals("11 500", text(a, R.id.right_aligned_text_view));
		assertEquals(View.VISIBLE, a.findViewById(R.id.publish).getVisibility());

		// Switching to the iron tab asks for 3501 again with type 2, and offers from that page
		// carry type 2.
		assertEquals("3501", call(press(a, R.id.market_tab_iron)));
		assertEquals(2, lastParams().get("type").getAsInt());
		assertEquals(MarketSellIronView.class, page(a).getClass());
		slide(a, R.id.sell_res_slider, 200);
		price(a, "1.5");
		assertEquals("3502", call(press(a, R.id.publish)));
		assertEquals(2, lastParams().getAsJsonObject("resource").get("type").getAsInt());
	}

	@Test
	public void publishRefusesTooLittleNoPriceAndNoOffersLeft() throws Exception {
		Activity a = toMarket();
		// 99 is one unit below the minimum. Neither refused publish sends a request, which is why
		// lastMethod still reads 3501.
		slide(a, R.id.sell_res_slider, 99);
		price(a, "2");
		press(a, R.id.publish).run();
		assertEquals("Offer at least 100 units.", errorMessage(a));
		slide(a, R.id.sell_res_slider, 100);
		price(a, "0.0");
		press(a, R.id.publish).run();
		assertEquals("Enter a price per unit.", errorMessage(a));
		assertEquals("3501", lastMethod());

		GameServer server = GameLauncher.server();
		try {
			// With canPostOffer false the stock shows 0, and publish only opens the error dialog
			// while the button stays visible.
			server.setReply("3501", "{\"canPostOffer\":false,\"availableDiamonds\":150,\"marketType\":1}");
			a = toMarket();
			assertEquals("0", text(a, R.id.right_aligned_text_view));
			press(a, R.id.publish).run();
			assertEquals("You cannot post any more offers.", errorMessage(a));
			assertEquals(View.VISIBLE, a.findViewById(R.id.publish).getVisibility());
			assertEquals("3501", lastMethod());
		} finally {
			server.setReply("3501", null);
		}
	}

	@Test
	public void instantSellsForDiamondsOrOffersToBuyThem() throws Exception {
		Activity a = toMarket();
		slide(a, R.id.sell_res_slider, 1000);
		// An instant sale sends 3503 with the amount and the type under "resource".
		assertEquals("3503", call(press(a, R.id.instant)));
		JsonObject sale = lastParams().getAsJsonObject("resource");
		assertEquals(1000, sale.get("amount").getAsInt());
		assertEquals(1, sale.get("type").getAsInt());
		assertEquals("The imperial merchant bought your resources.", toast());

		GameServer server = GameLauncher.server();
		try {
			// With 3 diamonds available, instant opens not_enough_diamonds. Clicking its view 112
			// closes it and keeps the market, while view 111 leads to PremiumBuyDiamondsView, and
			// no sale request is sent either way.
			server.setReply("3501", replyWith("3501", "availableDiamonds", "3"));
			a = toMarket();
			slide(a, R.id.sell_res_slider, 1000);
			press(a, R.id.instant).run();
			pageDialog(a, "not_enough_diamonds").getDialog().findViewById(112).performClick();
			assertEquals("DispatcherActivity / MarketSellTabHostView", screen(follow(a)));
			assertNull(pageDialog(a, "not_enough_diamonds"));
			assertEquals(View.VISIBLE, a.findViewById(R.id.instant).getVisibility());
			press(a, R.id.instant).run();
			pageDialog(a, "not_enough_diamonds").getDialog().findViewById(111).performClick();
			assertEquals("DispatcherActivity / PremiumBuyDiamondsView", screen(follow(a)));
			assertEquals("3501", lastMethod());
		} finally {
			server.setReply("3501", null);
		}
	}

	@Test
	public void swipeEntersTheMarketOfTheOtherProvinces() throws Exception {
		Activity a = toMarket();
		// The capital reads 1. The first swipe reports 9999 with no params, and follow lands on
		// province 2.
		assertEquals("1", text(a, R.id.view_settlement_info));
		assertEquals("9999", call(swipe(a, 2)));
		assertNull(lastParams());
		a = follow(a);
		assertEquals("2", text(a, R.id.view_settlement_info));
		assertEquals("3 100", text(a, R.id.right_aligned_text_view));
		// Here post_amount is shown, and the figures fit 10% of the 1000 units, 100, taken from
		// the units. That leaves 900 posted, and 900 × 2.5 = 2250; less 5% (112.5) this is 2137.5,
		// shown as 2 138, or 2.375 per posted unit, shown as 2.38. The merchant figure is 1000 ×
		// 0.8 = 800.
		assertEquals(View.VISIBLE, a.findViewById(R.id.post_amount).getVisibility());
		slide(a, R.id.sell_res_slider, 1000);
		price(a, "2.5");
		assertEquals("-100 (10%)", text(a, R.id.fixed_comision));
		assertEquals("900", text(a, R.id.post_amount));
		assertEquals("2 138", text(a, R.id.posible_profit));
		assertEquals("2.38", text(a, R.id.earning_per_market_sell));
		assertEquals("800", text(a, R.id.you_receive));

		// The provinces of the capital's reply are 2 and 3: before 2 comes 3.
		assertEquals("9999", call(swipe(a, 0)));
		// Swiping back sends 9999 with "to" set to "prev".
		assertEquals("prev", lastParams().get("to").getAsString());
		assertEquals("3", text(follow(a), R.id.view_settlement_info));
	}

	@Test
	public void swipeStaysInTheCapitalWhileEveryProvinceIsUnderConstruction() throws Exception {
		GameServer server = GameLauncher.server();
		try {
			// Both provinces in this capital reply are under construction, so the swipe still
			// sends 9999 but the screen stays on settlement 1.
			server.setReply("1018", capitalWith("holdings", "{\"personal\":{\"provinces\":["
					+ "{\"id\":7002,\"number\":2,\"type\":2,\"isUnderConstruction\":true},"
					+ "{\"id\":7003,\"number\":3,\"type\":2,\"isUnderConstruction\":true}]}}"));
			Activity a = toMarket();
			assertEquals("9999", call(swipe(a, 2)));
			assertEquals("1", text(follow(a), R.id.view_settlement_info));
		} finally {
			server.setReply("1018", null);
		}
	}

	/** The market's imperial merchant tab: the merchant of wood, 3508.json. */
	static Activity toMerchant() throws Exception {
		Activity a = toMarket();
		// The merchant tab sends 3508 with type 1, and once followed the screen becomes
		// MerchantTabHostView.
		assertEquals("3508", call(press(a, R.id.market_tab_merchant)));
		assertEquals(1, lastParams().get("type").getAsInt());
		a = follow(a);
		assertEquals("DispatcherActivity / MerchantTabHostView", screen(a));
		return a;
	}

	@Test
	public void merchantBuysAtOnceForHisPrice() throws Exception {
		Activity a = toMerchant();
		assertEquals("Imperial merchant", text(a, R.id.view_title));
		assertEquals(MerchantWoodView.class, page(a).getClass());
		// On the merchant screen the merchant tab itself is hidden, and 1000 units at 0.90 each
		// give the receive figure of 900.
		assertEquals(View.GONE, a.findViewById(R.id.market_tab_merchant).getVisibility());
		assertEquals("12 500", text(a, R.id.tv_amount));
		assertEquals("0.90", text(a, R.id.tv_earnings));
		assertEquals("5", text(a, R.id.tv_commission));
		slide(a, R.id.sb_slider, 1000);
		assertEquals("900", text(a, R.id.tv_receive));
		assertEquals("3509", call(press(a, R.id.btn_instant222)));
		JsonObject sale = lastParams().getAsJsonObject("resource");
		assertEquals(1000, sale.get("amount").getAsInt());
		assertEquals(1, sale.get("type").getAsInt());
		assertEquals("The imperial merchant bought your resources.", toast());
		// After the sale the stock drops by 1000 and the receive figure is back to 0.
		assertEquals("11 500", text(a, R.id.tv_amount));
		assertEquals("0", text(a, R.id.tv_receive));

		assertEquals("3508", call(press(a, R.id.market_tab_stone)));
		assertEquals(3, lastParams().get("type").getAsInt());
		assertEquals(MerchantStoneView.class, page(a).getClass());
		// The swipe works on the merchant screen too: province 2 shows 3 100 units at 0.80.
		assertEquals("9999", call(swipe(a, 2)));
		a = follow(a);
		assertEquals("2", text(a, R.id.view_settlement_info));
		assertEquals("3 100", text(a, R.id.tv_amount));
		assertEquals("0.80", text(a, R.id.tv_earnings));
	}

	@Test
	public void merchantWillNotTradeUnderAttackNorWithoutDiamonds() throws Exception {
		GameServer server = GameLauncher.server();
		try {
			// isUnderAttack set to true disables the sell button and shows the footer text.
			server.setReply("3508", replyWith("3508", "isUnderAttack", "true"));
			Activity a = toMerchant();
			assertFalse(a.findViewById(R.id.btn_instant222).isEnabled());
			assertEquals("This province is under attack: the imperial merchant does not trade with it.",
					text(a, R.id.tv_footer));
			assertTrue(a.findViewById(R.id.tv_footer).isShown());

			// This reply replaces the under-attack one, so the footer is hidden again and only the
			// diamond shortfall blocks the sale. lastMethod staying at 3508 shows that no sale was
			// sent.
			server.setReply("3508", replyWith("3508", "availableDiamonds", "3"));
			a = toMerchant();
			assertFalse(a.findViewById(R.id.tv_footer).isShown());
			press(a, R.id.btn_instant222).run();
			pageDialog(a, "not_enough_diamonds").getDialog().findViewById(112).performClick();
			assertNull(pageDialog(a, "not_enough_diamonds"));
			press(a, R.id.btn_instant222).run();
			pageDialog(a, "not_enough_diamonds").getDialog().findViewById(111).performClick();
			assertEquals("DispatcherActivity / PremiumBuyDiamondsView", screen(follow(a)));
			assertEquals("3508", lastMethod());
		} finally {
			server.setReply("3508", null);
		}
	}
}
