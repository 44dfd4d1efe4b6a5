/*
 * Lists the diamond packs that the current store offers, each with its store price and a Buy
 * button, and opens the diamond transfer screen. initUI creates a billing manager for this build's
 * store and sets it up. Only a finished setup leads to loadPacks, which asks the store for the
 * packs' details and inflates one row for each pack it returns. A Buy click starts a purchase, and
 * its outcome is shown as a message. The same manager serves every step, receives the activity
 * results and is disposed of in onDestroy. Store failures are shown in the status text.
 */
package org.pelrirel.android.v6.mvc.view.premium;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.billing.BillingManager;
import org.pelrirel.android.v6.billing.BillingManagerFactory;
import org.pelrirel.android.v6.billing.ProductDetails;
import org.pelrirel.android.v6.config.ReleaseConfigurations;
import org.pelrirel.android.v6.mvc.controller.premium.PremiumController;
import org.pelrirel.android.v6.mvc.entity.common.RequestResultEntity;
import org.pelrirel.android.v6.mvc.view.AbstractView;

/**
 * The diamond packs the store of this build offers, with their prices, each with a Buy button,
 * and the way to the transfer of diamonds to another realm.
 * The packs are the skus in R.array.premium_diamond_pack_skus, named by
 * R.array.premium_diamond_pack_names. When the store cannot be reached, its message is shown
 * instead.
 */
public class PremiumBuyDiamondsView extends AbstractView<Serializable, PremiumController> {

	/**
	 * The request code is given only to purchase, but onActivityResult passes every result on to
	 * the manager.
	 */
	private static final int PURCHASE_REQUEST_CODE = 10001;

	private TextView statusText;
	private ViewGroup packsList;
	private BillingManager billingManager;

	@Override
	protected boolean isSwipable() {
		return false;
	}

	@Override
	protected String getTitle() {
		return getRealString(R.string.premium_buy_diamonds_title);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.view_premium_buy_diamonds;
	}

	@Override
	protected void initUI(View view) {
		statusText = (TextView) view.findViewById(R.id.premium_buy_diamonds_status);
		packsList = (ViewGroup) view.findViewById(R.id.premium_buy_diamonds_packs);
		// The connecting text stays until loadPacks hides it or replaces it, or until a store
		// error overwrites it.
		statusText.setText(R.string.premium_store_connecting);
		view.findViewById(R.id.premium_buy_diamonds_transfer).setOnClickListener(
				new AbstractOnClickListener() {
					@Override
					protected void onClickInternal(View v) {
						controller.openDiamondsTransfer();
					}
				});
		// Packs are requested only after setUp reports done. A setup failure goes to the status
		// text instead, and the list stays empty.
		billingManager = BillingManagerFactory.create(ReleaseConfigurations.CURRENT_STORE
				.getPaymentProviderId());
		billingManager.setUp(getActivity(), new BillingManager.OnSetupFinishedListener() {
			@Override
			public void onSetupDone() {
				loadPacks();
			}

			@Override
			public void onSetupFailed(String errorMessage) {
				showStoreError(errorMessage);
			}
		});
	}

	private void loadPacks() {
		// The two arrays are paired by index, with names[i] labelling skus[i]. names must be at
		// least as long as skus, or the loop below throws an index exception.
		final String[] skus = getResources().getStringArray(R.array.premium_diamond_pack_skus);
		final String[] names = getResources().getStringArray(R.array.premium_diamond_pack_names);
		billingManager.queryInventory(Arrays.asList(skus), false,
				new BillingManager.OnQueryInventoryFinishedListener() {
					@Override
					public void onQueryInventoryDone(Map<String, ProductDetails> productDetails) {
						// The reply can arrive after the fragment is detached, and then
						// getActivity() would return null.
						if (!isAdded()) {
							return;
						}
						// Clearing the list first keeps a repeated query from duplicating rows.
						packsList.removeAllViews();
						LayoutInflater inflater = getActivity().getLayoutInflater();
						for (int i = 0; i < skus.length; i++) {
							// Skus the store did not return are skipped, so rows keep the array
							// order but may be fewer. For example, with skus {a, b, c} and a reply
							// holding a and c, there are two rows named names[0] and names[2].
							ProductDetails product = productDetails.get(skus[i]);
							if (product != null) {
								addPack(inflater, names[i], product);
							}
						}
						if (packsList.getChildCount() > 0) {
							statusText.setVisibility(View.GONE);
						} else {
							// With no rows, the status text stays visible and now says that there
							// are no packs.
							statusText.setText(R.string.premium_store_no_packs);
						}
					}

					@Override
					public void onQueryInventoryFailed(String errorMessage) {
						showStoreError(errorMessage);
					}

					@Override
					public void onConsumeDone() {
					}

					@Override
					public void onConsumeFailed(String errorMessage) {
					}
				});
	}

	private void addPack(LayoutInflater inflater, String name, final ProductDetails product) {
		// The row is inflated with packsList as parent but not attached, so it takes the list's
		// layout params. addView attaches it.
		View row = inflater.inflate(R.layout.row_premium_diamond_pack, packsList, false);
		((TextView) row.findViewById(R.id.premium_diamond_pack_name)).setText(name);
		((TextView) row.findViewById(R.id.premium_diamond_pack_price)).setText(product.getPrice());
		row.findViewById(R.id.premium_diamond_pack_buy).setOnClickListener(
				new AbstractOnClickListener() {
					@Override
					protected void onClickInternal(View v) {
						buy(product);
					}
				});
		packsList.addView(row);
	}

	private void buy(ProductDetails product) {
		// Both outcomes call enableRoot first so the screen can be used again. A failure with a
		// null message falls back to the fixed purchase-failed text.
		billingManager.purchase(product, null, getActivity(), PURCHASE_REQUEST_CODE, true,
				new BillingManager.OnPurchaseFinishedListener() {
					@Override
					public void onPurchaseDone(RequestResultEntity result) {
						enableRoot();
						// A result carrying a message or an error shows those instead of the
						// success text.
						if (result.hasMessage() || result.hasError()) {
							showMessagesAndErros(result);
						} else {
							showPositiveMessage(R.string.premium_purchase_done);
						}
					}

					@Override
					public void onPurchaseFailed(String errorMessage) {
						enableRoot();
						showError(errorMessage != null ? errorMessage
								: getRealString(R.string.premium_purchase_failed));
					}
				});
	}

	private void showStoreError(String errorMessage) {
		// The status is made visible again because an earlier successful load may have hidden it.
		// A null message becomes an empty string so the format still gets its argument.
		if (isAdded()) {
			statusText.setVisibility(View.VISIBLE);
			statusText.setText(getString(R.string.premium_store_unavailable,
					errorMessage != null ? errorMessage : ""));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		billingManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		// It is null when initUI never ran.
		if (billingManager != null) {
			billingManager.dispose(null);
		}
		super.onDestroy();
	}

	/**
	 * The packs come from the store, not from a model.
	 */
	@Override
	protected void updateUI() {
	}
}
