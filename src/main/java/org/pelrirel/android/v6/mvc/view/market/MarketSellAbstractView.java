/*
 * Drives the market sell tab for one resource: it shows the seller's limits and fees, lets the
 * player pick an amount on a slider and type a unit price, recomputes fees and profit whenever
 * either changes, and sends either a market offer or an instant merchant sale to the controller.
 * setResource must be called before initUI, because initUI picks the resource icons from that
 * field. updateUI reads the entity, sets the sell type that later calculations use, and obtains
 * the input method manager that the focus handler needs. Slider moves, price edits and button taps
 * all read the current slider value and the parsed price.
 */
package org.pelrirel.android.v6.mvc.view.market;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.custom.view.CustomSlider;
import org.pelrirel.android.v6.dialog.BaseDialog;
import org.pelrirel.android.v6.dialog.DialogFactory;
import org.pelrirel.android.v6.mvc.controller.market.MarketSellController;
import org.pelrirel.android.v6.mvc.entity.market.MarketSellEntity;
import org.pelrirel.android.v6.mvc.view.premium.NotEnoughDiamondsDialog;
import org.pelrirel.android.v6.mvc.view.tab.TabView;
import org.pelrirel.android.v6.util.CustomLocaleUtil;
import org.pelrirel.android.v6.util.NumberUtils;

/**
 * This view is its own slider listener, price text watcher and price focus listener, so the first
 * two routes both end in updateValues.
 */
public abstract class MarketSellAbstractView extends TabView<MarketSellEntity, MarketSellController>
		implements CustomSlider.OnSliderValueChangedListener, TextWatcher, View.OnFocusChangeListener {

	private TextView lowestPrice;
	private TextView fixedCommision;
	private TextView tradeCommistion;
	private TextView possibleProfit;
	private TextView earningsFromMarket;
	private TextView receive;
	private TextView earningsFromImperia;
	private TextView maxAmount;
	private TextView commissionValueTv;
	private TextView lblAmountToPost;
	private TextView amountToPost;

	private EditText sellPrice;
	private CustomSlider slider;
	private Button publish;
	private Button instant;

	/**
	 * Resource codes passed to setResource and sent as the request type; getImg maps them to
	 * icons.
	 */
	public static final int WOOD = 1;
	public static final int IRON = 2;
	public static final int STONE = 3;

	private int resource;
	
	/**
	 * Sell mode copied from the entity in updateUI. Mode 1 charges the fixed fee in gold on the
	 * money earned. Mode 2 takes the fee out of the resource amount and shows the amount actually
	 * posted.
	 */
	private int sellType;
	
	/**
	 * Set in updateUI; onFocusChange uses it, so updateUI has to run before the price field can
	 * gain or lose focus.
	 */
	private InputMethodManager imm;
	
	private static final String ZERO = "0";
	private static final String EMPTY = "";
	
	/**
	 * Diamonds needed for an instant sale, also passed to the not-enough-diamonds dialog as the
	 * required amount.
	 */
	private static final int INTSTANT_PRICE = 5;
	/**
	 * Smallest slider amount a market offer accepts.
	 */
	private static final int MIN_TO_SELL = 100;
	/**
	 * Upper bound on the unit price; onTextChanged clamps typed prices to it.
	 */
	private static final int MAX_SELL_PRICE = 20; 

	@Override
	public int getViewLayoutId() {
		return R.layout.view_market_sell;
	}

	@Override
	public void initUI(View view) {
		slider = (CustomSlider) view.findViewById(R.id.sell_res_slider);
		slider.setInputInfoText(getRealString(R.string.market_sell_amount));
		slider.setOnSliderValueChangedListener(this);
		sellPrice = (EditText) view.findViewById(R.id.price_per_unit);
		sellPrice.setText(ZERO);
		sellPrice.addTextChangedListener(this);
		sellPrice.setOnFocusChangeListener(this);
		lowestPrice = (TextView) view
				.findViewById(R.id.lowest_price_per_unit);
		fixedCommision = (TextView) view.findViewById(R.id.fixed_comision);
		tradeCommistion = (TextView) view.findViewById(R.id.trade_comision);
		lblAmountToPost = (TextView) view.findViewById(R.id.lbl_post_amount);
		amountToPost = (TextView) view.findViewById(R.id.post_amount);
		possibleProfit = (TextView) view.findViewById(R.id.posible_profit);
		earningsFromMarket = (TextView) view
				.findViewById(R.id.earning_per_market_sell);
		publish = (Button) view.findViewById(R.id.publish);
		publish.setOnClickListener(listener);
		receive = (TextView) view.findViewById(R.id.you_receive);
		earningsFromImperia = (TextView) view
				.findViewById(R.id.earning_per_imperial_sell);
		instant = (Button) view.findViewById(R.id.instant);
		instant.setOnClickListener(listener);
		maxAmount = (TextView) view
				.findViewById(R.id.right_aligned_text_view);
		// Puts the resource icon on the leading side of the maximum amount: left in right-to-left
		// locales, right otherwise.
		if (CustomLocaleUtil.isRTL()) {
			maxAmount.setCompoundDrawablesWithIntrinsicBounds(
					getImg(resource), 0, 0, 0);
			maxAmount.bringToFront();
		} else {
			maxAmount.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					getImg(resource), 0);
		}
		// Giving the slider focus keeps the price field unfocused at start; focusing the price
		// field clears it and opens the keyboard through onFocusChange.
		slider.setFocusable(true);
		slider.setFocusableInTouchMode(true);
		slider.requestFocus();
		commissionValueTv = (TextView) view
				.findViewById(R.id.view_market_sell_tv_commission_value);
	}

	@Override
	protected void updateUI() {
		imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		sellType = model.getSellType();
		// Only modes 1 and 2 change these labels; any other value leaves them as they were.
		switch (sellType) {
		case 1:
			lblAmountToPost.setVisibility(View.GONE);
			amountToPost.setVisibility(View.GONE);
			if (CustomLocaleUtil.isRTL()) {
				fixedCommision.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_res_gold, 0, 0, 0);
			} else {
				fixedCommision.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_res_gold, 0);
			}
			break;
		case 2:
			lblAmountToPost.setVisibility(View.VISIBLE);
			amountToPost.setVisibility(View.VISIBLE);
			if (CustomLocaleUtil.isRTL()) {
				amountToPost.setCompoundDrawablesWithIntrinsicBounds(getImg(resource), 0, 0, 0);
				fixedCommision.setCompoundDrawablesWithIntrinsicBounds(getImg(resource), 0, 0, 0);
			} else {
				amountToPost.setCompoundDrawablesWithIntrinsicBounds(0, 0, getImg(resource), 0);
				fixedCommision.setCompoundDrawablesWithIntrinsicBounds(0, 0, getImg(resource), 0);
			}
			break;
		}
		// With offers left, the limits and the merchant price come from the entity and every
		// result starts at zero. Without offers, the slider is capped at 0 so no amount can be
		// chosen.
		if (model.getCanPostOffer()) {
			MarketSellEntity.Resource resources = model
					.getResource();
			int max = resources.getMaxAmount();
			slider.setMaxValue(max);
			maxAmount.setText(NumberUtils
					.formatNumberWithSpaces(max));
			lowestPrice.setText(String.valueOf((resources.getLowestPrice())));
			fixedCommision.setText(CustomLocaleUtil.formatWithLocale("%d(%d)",
					0, Math.round(model.getFee())));
			tradeCommistion.setText(CustomLocaleUtil.formatWithLocale("%d(%d)",
					0, Math.round(model.getTradeCommission())));
			possibleProfit.setText(ZERO);
			earningsFromMarket.setText(ZERO);
			receive.setText(ZERO);
			amountToPost.setText(ZERO);
			double merchantPrice = resources.getImperialMerchantPrice();
			String formatedMerchantPrice = String.valueOf(merchantPrice);
			earningsFromImperia.setText(formatedMerchantPrice);
		} else {
			slider.setMaxValue(0);
			maxAmount.setText(ZERO);
		}
		// Resetting the price fires onTextChanged, which recalculates with price 0; both buttons
		// are shown again in case an earlier tap hid them.
		sellPrice.setText(ZERO);
		publish.setVisibility(View.VISIBLE);
		instant.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v.getId() == R.id.price_per_unit) {
			// Gaining focus empties the field so a new price can be typed; the change also
			// triggers onTextChanged with price 0.
			if (hasFocus) {
				sellPrice.setText(EMPTY);
				imm.showSoftInput(sellPrice, 0);
			}else{
				imm.hideSoftInputFromWindow(sellPrice.getWindowToken(), 0);
			}
		} else {
			imm.hideSoftInputFromWindow(sellPrice.getWindowToken(), 0);
		}
	}
	
	/**
	 * One listener serves both buttons and dispatches by view id.
	 */
	private AbstractOnClickListener listener = new AbstractOnClickListener() {

		@Override
		protected void onClickInternal(View v) {
			switch (v.getId()) {
			case R.id.publish:
				onPublishButtonClick();
				break;

			case R.id.instant:
				onInstantButtonClick();
				break;
			}
		}
	};

	private void onPublishButtonClick() {
		// The button stays hidden while a request is under way. Each rejection branch shows it
		// again, and onNetworkReconnect restores it too.
		publish.setVisibility(View.GONE);
		if (!model.getCanPostOffer()) {
			showError(getRealString(R.string.market_sell_no_offers_left));
			publish.setVisibility(View.VISIBLE);
		} else {
			int amount = slider.getValue();
			String sellValue = sellPrice.getText().toString();
			// The checks run in this order: a small amount with an empty price reports the minimum
			// amount; a price of 0 ("0", "0.0", or empty) reports a missing price; then a small
			// amount is reported.
			if (amount < MIN_TO_SELL && sellValue.equals(EMPTY)) {
				showError(getRealString(R.string.market_sell_min_to_sell));
				publish.setVisibility(View.VISIBLE);
			} else if (getPrice() == 0) {
				showError(getRealString(R.string.market_sell_no_price));
				publish.setVisibility(View.VISIBLE);
			} else if (amount < MIN_TO_SELL) {
				showError(getRealString(R.string.market_sell_min_to_sell));
				publish.setVisibility(View.VISIBLE);
			} else {
				// Example: slider 500 with price text "2.5" sends price 2.5, amount 500 and the
				// resource code given to setResource.
				double myPrice = getPrice();
				ResourcePublish request = new ResourcePublish();
				request.setPrice(myPrice);
				request.setAmount(amount);
				request.setType(resource);
				controller.publishOffer(request);
			}
		}
	}

	private void onInstantButtonClick() {
		// Hidden like the publish button; an instant sale needs an offer slot and at least
		// INTSTANT_PRICE diamonds.
		instant.setVisibility(View.GONE);
		if (!model.getCanPostOffer()) {
			showError(getRealString(R.string.market_sell_no_offers_left_merchant));
			instant.setVisibility(View.VISIBLE);
		} else {
			int diamondsOwn = model.getAvailableDiamonds();
			if (diamondsOwn < INTSTANT_PRICE) {
				createNotEnoighDiamonsDialog(diamondsOwn);
				instant.setVisibility(View.VISIBLE);
			} else {
				int amount = slider.getValue();
				ResourceInstant request = new ResourceInstant();
				request.setAmount(amount);
				request.setType(resource);
				controller.instantSell(request);
			}
		}
	}

	/**
	 * The buy button (111) opens the diamond shop; closing the dialog re-enables the root.
	 */
	private void createNotEnoighDiamonsDialog(int diamondsOwn) {
		Class<NotEnoughDiamondsDialog> dialogClass = NotEnoughDiamondsDialog.class;
		// The bundle pairs the diamonds owned with the INTSTANT_PRICE cost.
		Bundle args = NotEnoughDiamondsDialog.createNotEnoughDialog(
				diamondsOwn, INTSTANT_PRICE);
		BaseDialog notEnoughDiamondsDialog = DialogFactory.createDialog(
				dialogClass, args, new BaseDialog.DialogListener() {
					public void onClick(BaseDialog dialog, Bundle dialogParams,
							int which) {
						if (which == 111) {
							controller.openBuyDiamonds();
						}
					}
				});

		notEnoughDiamondsDialog.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {

			public void onClose(@SuppressWarnings("unused") DialogInterface dialog) {
				enableRoot();
			}
		});

		notEnoughDiamondsDialog.show(getFragmentManager(),"not_enough_diamonds");
	}

	@Override
	public void valueChanged(int newValue) {
		// A slider move keeps the currently typed price; an unparsable price counts as 0.
		double myPrice = getPrice();
		updateValues(newValue, myPrice);
	}

	/**
	 * Parses the trimmed price text; empty or non-numeric text yields 0, which callers treat as no
	 * price.
	 */
	private double getPrice() {
		String price = sellPrice.getText().toString();
		price = price.trim();
		double myPrice = 0;
		try {
			myPrice = Double.parseDouble(price);
		} catch (NumberFormatException e) {

		}
		return myPrice;
	}

	private void updateValues(int newValue, double price) {
		// A zero amount becomes the -1 marker, so the reset branch below runs and the per-unit
		// earnings never divide by a zero amount.
		if (newValue == 0) {
			newValue = -1;
		}
		String formatedFee;
		String formatedTradeCommission;
		String formatedProfit;
		long profit = 0;
		long fee = 0;
		long commission = 0;
		long amountToPost;
		double earnings = 0;
		// Without a model, nothing is updated.
		if (model != null) {
			double feePercent = model.getFee();
			int commissionPercent = model.getTradeCommission();
			// Reset branch: both fees show 0 next to their percent, and all totals return to 0.
			if (newValue == -1) {
				fixedCommision.setText(CustomLocaleUtil.formatWithLocale(
						"%d (%d%%)", 0, Math.round(feePercent)));
				tradeCommistion.setText(CustomLocaleUtil.formatWithLocale(
						"%d (%d%%)", 0, commissionPercent));
				possibleProfit.setText(ZERO);
				earningsFromMarket.setText(ZERO);
				receive.setText(ZERO);
				this.amountToPost.setText(ZERO);
			} else {
				// Mode 1 example: amount 500, price 2.5, fee 10%, commission 5% gives profit 1250
				// and fee 125. The commission is 5*1250/100 = 62 by long division, so the net is
				// 1063 and the per-unit figure is 1063/500 = 2.126.
				if (sellType == 1) {
					profit = (int) (newValue * price);
					fee = (int) (profit * feePercent / 100.0);
					formatedFee = NumberUtils
							.formatNumberWithSpaces(fee);
					formatCommission(fixedCommision, feePercent, formatedFee, price);
					commission = commissionPercent * profit / 100;
					formatedTradeCommission = NumberUtils
							.formatNumberWithSpaces(commission);
					formatCommission(tradeCommistion, commissionPercent, formatedTradeCommission, price);
					profit = profit - fee - commission;
					formatedProfit = NumberUtils
							.formatNumberWithSpaces(profit);
					possibleProfit.setText(formatedProfit);
					earnings = (double) profit / newValue;
					String formatedEarnings = NumberUtils
							.formatNumberWithSpaces(earnings);
					earningsFromMarket.setText(formatedEarnings);
				} else {
					// Mode 2 example: amount 500 with a 10% fee gives fee 50 and 450 posted. At
					// price 2 that is 900 gross, 45 commission, 855 net, and 855/450 = 1.9 per
					// unit. The fee is truncated, so small amounts can pay no fee.
					fee = (long) (newValue * feePercent / 100.0);
					amountToPost = newValue - fee;
					// A zero posted amount leaves the earlier texts unchanged and skips the
					// per-unit division.
					if (amountToPost != 0) {
						profit = (long) (amountToPost * price);
						formatedFee = NumberUtils
								.formatNumberWithSpaces(fee);
						fixedCommision.setText(CustomLocaleUtil
								.formatWithLocale("-%s (%d%%)", formatedFee,
										Math.round(feePercent)));
						// A zero fee is shown without the minus sign.
						if (fee > 0) {
							fixedCommision.setText(CustomLocaleUtil
									.formatWithLocale("-%s (%d%%)", formatedFee,
											Math.round(feePercent)));
						} else {
							fixedCommision.setText(CustomLocaleUtil
									.formatWithLocale("%s (%d%%)", formatedFee,
											Math.round(feePercent)));
						}
						commission = commissionPercent * profit / 100;
						formatedTradeCommission = NumberUtils
								.formatNumberWithSpaces(commission);
						formatCommission(tradeCommistion, commissionPercent, formatedTradeCommission, price);
						profit = profit - commission;
						formatedProfit = NumberUtils
								.formatNumberWithSpaces(profit);
						possibleProfit.setText(formatedProfit);
						earnings = (double) profit / amountToPost;
						String formatedEarnings = NumberUtils
								.formatNumberWithSpaces(earnings);
						earningsFromMarket.setText(formatedEarnings);
						
						this.amountToPost.setText(
								NumberUtils.formatNumberWithSpaces(amountToPost));
					}
				}
				// The merchant line is the same in both modes: amount times the merchant unit
				// price, truncated, so 500 at 1.2 gives 600.
				MarketSellEntity.Resource resources = model
						.getResource();
				if (resources != null) {
					double merchantPrice = resources.getImperialMerchantPrice();
					long profitM = (long) (newValue * merchantPrice);
					String formatedProfitM = NumberUtils
							.formatNumberWithSpaces(profitM);
					receive.setText(formatedProfitM);
				}
			}
		}
	}

	/**
	 * Shows the amount with a minus sign, as a deduction, only when a positive price is set; the
	 * percent is rounded to a whole number.
	 */
	private void formatCommission(TextView tv, double percent, String commission, double price ) {
		if (price > 0) {
			tv.setText(CustomLocaleUtil.formatWithLocale("-%s (%d%%)", commission, Math.round(percent)));
		} else {
			tv.setText(CustomLocaleUtil.formatWithLocale("%s (%d%%)", commission, Math.round(percent)));
		}
	}

	public void setResource(int resource) {
		this.resource = resource;
	}

	/**
	 * Checks the text already in the field, before the edit is applied, against the pattern. On a
	 * mismatch the inserted characters are dropped; otherwise they are kept as typed.
	 */
	private class DecimalDigitsInputFilter implements InputFilter {

		Pattern mPattern;

		public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
			// Both counts are reduced by one here, so (3, 2) accepts up to two digits with an
			// optional point and one digit, the empty text, or a lone point.
			mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0,"+ (digitsAfterZero - 1) + "})?)||(\\.)?");
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,Spanned dest, int dstart, int dend) {

			Matcher matcher = mPattern.matcher(dest);
			if (!matcher.matches())
				return EMPTY;
			return source.toString();
		}
	}
	
	private int getImg (int resource){
		// Unknown codes fall back to the wood icon.
		int drawable = R.drawable.img_res_wood;
		switch (resource) {
		case WOOD:
			drawable = R.drawable.img_res_wood;
			break;

		case IRON:
			drawable = R.drawable.img_res_iron;
			break;

		case STONE:
			drawable = R.drawable.img_res_stone;
			break;
		}
		
		return drawable;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// A price above MAX_SELL_PRICE is replaced by it. The setText call re-enters this method,
		// and that second pass sees 20.0 and stops.
		double myPrice = getPrice();
		if (myPrice > MAX_SELL_PRICE) {
			myPrice = MAX_SELL_PRICE;
			sellPrice.setText(String.valueOf(myPrice));
		}
		updateValues(slider.getValue(), myPrice);
		// The digit filter is installed again on every change, so it only takes effect after the
		// first edit.
		sellPrice.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(3, 2) });
	}
	
	@Override
	public boolean isSwipable() {
		return true;
	}
	
	@Override
	public void onNetworkReconnect() {
		super.onNetworkReconnect();
		// Brings back any button an earlier tap hid, so the player can retry after reconnecting.
		if(publish.getVisibility() == View.GONE){
			publish.setVisibility(View.VISIBLE);
		}
		if(instant.getVisibility() == View.GONE){
			instant.setVisibility(View.VISIBLE);
		}
	}
}
