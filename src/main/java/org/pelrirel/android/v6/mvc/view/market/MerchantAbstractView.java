/*
 * Drives the imperial merchant tab, where a chosen amount of one resource is sold at once for a
 * fixed unit price at a cost of COMMISSION diamonds. updateUI copies the maximum amount and unit
 * price from the entity and resets the slider. It also disables the sale button and shows a footer
 * message while the entity reports an attack. Slider moves then show the expected payout, and a
 * tap checks diamonds and amount before asking the controller to sell or opening the
 * not-enough-diamonds dialog. Subclasses name the resource through getResourceDrawable and
 * getResourceType.
 */
package org.pelrirel.android.v6.mvc.view.market;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.custom.view.CustomSlider;
import org.pelrirel.android.v6.dialog.BaseDialog;
import org.pelrirel.android.v6.dialog.DialogFactory;
import org.pelrirel.android.v6.mvc.controller.market.MerchantController;
import org.pelrirel.android.v6.mvc.entity.market.MerchantEntity;
import org.pelrirel.android.v6.mvc.view.premium.NotEnoughDiamondsDialog;
import org.pelrirel.android.v6.mvc.view.tab.TabView;
import org.pelrirel.android.v6.util.CompoundDrawablePosition;
import org.pelrirel.android.v6.util.CustomLocaleUtil;
import org.pelrirel.android.v6.util.NumberUtils;

public abstract class MerchantAbstractView extends TabView<MerchantEntity,MerchantController> 
		implements View.OnClickListener,CustomSlider.OnSliderValueChangedListener {	

	protected static final int WOOD_MERCHANT = 1;
	protected static final int IRON_MERCHANT = 2;
	protected static final int STONE_MERCHANT = 3;
	/**
	 * Diamond cost of one instant sale, shown on the commission label and required by onClick.
	 */
	private static final int COMMISSION = 5;
	
	private CustomSlider sbAmountForSale;
	private Button btnInsatntSale;
	private TextView tvCommission;
	private TextView tvWillReceive;
	private boolean itemInsteadOfDiamonds = false;
	
	/**
	 * Kept from the last updateUI; when the entity has no resource, this and the price keep their
	 * previous values, 0 at first.
	 */
	private int availableResource;
	private double price;
	protected TextView tvAvailable;
	private TextView tvEarnings;
	private TextView tvFooterMessage;
	
	
	public MerchantAbstractView() {
		// Footer layout that showFooter uses for the under-attack message.
		baseFooterLayout = R.layout.simple_footer;
	}
	@Override
    public void initUI(View view) {
        super.initUI(view);
        tvAvailable = (TextView) view.findViewById(R.id.tv_amount);
        tvCommission = (TextView) view.findViewById(R.id.tv_commission);
        tvWillReceive = (TextView) view.findViewById(R.id.tv_receive);
        tvEarnings = (TextView) view.findViewById(R.id.tv_earnings);
        btnInsatntSale = (Button) view.findViewById(R.id.btn_instant222);

        sbAmountForSale = (CustomSlider) view.findViewById(R.id.sb_slider);
        sbAmountForSale.setOnSliderValueChangedListener(this);
        sbAmountForSale.setInputInfoText(getString(R.string.market_sell_amounts));
        tvFooterMessage = (TextView) view.findViewById(R.id.tv_footer);
        int resourceDrawable = getResourceDrawable();
        // The resource icon sits on the right here in every locale.
        tvAvailable.setCompoundDrawablesWithIntrinsicBounds(0, 0, resourceDrawable, 0);
        int padding = (int) (getResources().getDimension(R.dimen.dp5));
        tvAvailable.setCompoundDrawablePadding(padding);
        // The root takes focus so that no child view starts focused.
        viewRoot.setFocusable(true);
        viewRoot.setFocusableInTouchMode(true);
        viewRoot.requestFocus();
    }

    @Override
    protected void updateUI() {
        MerchantEntity.Resource resource = model.getResource();
        if (resource != null) {
            availableResource = resource.getMaxAmount();
            price = resource.getPrice();
        }
        String availableAsText = NumberUtils.formatNumberWithSpaces(availableResource);
        tvAvailable.setText(availableAsText);
        tvWillReceive.setText(String.valueOf(0));
        tvEarnings.setText(CustomLocaleUtil.formatWithLocale("%.2f", price));

        // Under attack, the sale button is disabled and the footer says why; otherwise the footer
        // is hidden.
        boolean isUnderAttack = model.getIsUnderAttack();
        updateInstantSale(isUnderAttack);

        if (isUnderAttack) {
            showFooter();
            String message = getRealString(R.string.market_under_attack_message);
            tvFooterMessage.setText(message);
        } else {
            hideFooter();
        }

        // The maximum is set first, then the value goes back to 0 so no amount from a previous
        // state stays selected.
        sbAmountForSale.setMaxValue(availableResource);
        sbAmountForSale.setValue(0);
    }

    /**
     * Puts the diamond icon on the leading side of the commission label, registers this view as
     * the button listener, and enables the button only when not under attack; returns the flag it
     * was given.
     */
    private boolean updateInstantSale(boolean isUnderAttack) {
        if (itemInsteadOfDiamonds) {
        }

        CompoundDrawablePosition drawablePosition;
        if (CustomLocaleUtil.isRTL()) {
            drawablePosition = CompoundDrawablePosition.LEFT;
        } else {
            drawablePosition = CompoundDrawablePosition.RIGHT;
        }

        if (!itemInsteadOfDiamonds) {
            if (drawablePosition == CompoundDrawablePosition.LEFT) {
                tvCommission.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_res_diamonds, 0, 0, 0);
            } else {
                tvCommission.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_res_diamonds, 0);
            }
            tvCommission.setText(String.valueOf(COMMISSION));
        }
        btnInsatntSale.setOnClickListener(this);
        btnInsatntSale.setEnabled(!isUnderAttack);
        btnInsatntSale.setBackgroundResource(R.drawable.button_diamonds_selector);
        return isUnderAttack;
    }

    @Override
    public boolean isSwipable() {
        return true;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.market_merchant;
    }

    @Override
    public void onClick(View v) {
        playButtonSound();
        // Diamonds are checked before the amount, so too few diamonds opens the dialog even when
        // the amount is 0.
        if (!itemInsteadOfDiamonds) {
            int selectedAmount = sbAmountForSale.getValue();
            int availableDiamonds = model.getAvailableDiamonds();
            if (availableDiamonds >= COMMISSION) {
                if (selectedAmount > 0) {
                    instantSell(selectedAmount);
                } else {
                    showErrorMessage(R.string.imperial_merchant_min_resources);
                }
            } else {
                showNotEnoughDiamondsDialog(availableDiamonds);
            }
        }
    }

    private void showNotEnoughDiamondsDialog(int ownDiamonds) {
        Class<NotEnoughDiamondsDialog> dialogClass = NotEnoughDiamondsDialog.class;
        Bundle args = NotEnoughDiamondsDialog.createNotEnoughDialog(ownDiamonds, COMMISSION);
        BaseDialog notEnoughDiamondsDialog = DialogFactory.createDialog(dialogClass, args,
                new BaseDialog.DialogListener() {

            @Override
            public void onClick(BaseDialog dialog, Bundle dialogParams, int which) {
                // Button 111 opens the diamond shop and 112 re-enables the root; closing the
                // dialog re-enables it as well.
                switch (which) {
                    case 111:
                        controller.openBuyDiamonds();
                        break;
                    case 112:
                        enableRoot();
                        break;
                    default:
                        break;
                }
            }
        });
        notEnoughDiamondsDialog.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {
			@Override
            public void onClose(@SuppressWarnings("unused") DialogInterface dialog) {
                enableRoot();
            }
        });
        notEnoughDiamondsDialog.show(getFragmentManager(), "not_enough_diamonds");
    }

	private void instantSell(int amountToSell) {
        ResourceInstant resource = new ResourceInstant();
        resource.setAmount(amountToSell);
        // The resource type comes from the subclass.
        int recourceType = getResourceType();
        resource.setType(recourceType);

        controller.instantSell(resource);
    }
	
    @Override
    public void valueChanged(int newValue) {
        // Payout is the amount times the unit price, truncated: 300 at 1.5 gives 450, and 3 at 0.5
        // gives 1.
        int willReceive = (int) (newValue * price);
        tvWillReceive.setText(NumberUtils.formatNumberWithSpaces(willReceive));
    }

    protected abstract int getResourceDrawable();

    protected abstract int getResourceType();
}
