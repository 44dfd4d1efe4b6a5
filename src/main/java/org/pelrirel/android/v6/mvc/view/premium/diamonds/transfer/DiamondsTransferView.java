package org.pelrirel.android.v6.mvc.view.premium.diamonds.transfer;

import android.view.View;
import android.widget.Button;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.custom.view.CustomSlider;
import org.pelrirel.android.v6.mvc.controller.premium.PremiumController;
import org.pelrirel.android.v6.mvc.entity.premium.diamonds.transfer.DiamondsTransferEntity;
import org.pelrirel.android.v6.mvc.entity.premium.diamonds.transfer.RealmItem;
import org.pelrirel.android.v6.util.NumberUtils;

/**
 * Sends diamonds of this realm to another realm of the player: the realm picked by name, as many
 * diamonds as the slider says. It is a screen of its own, not a tab.
 */
public class DiamondsTransferView extends
		DiamondsTransferAbstractView<DiamondsTransferEntity, PremiumController> implements
		CustomSlider.OnSliderValueChangedListener {

	private Button sendButton;

	public DiamondsTransferView() {
		setIsInTabHost(false);
	}

	@Override
	protected String getTitle() {
		return getRealString(R.string.premium_diamonds_transfer_title);
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.view_premium_diamonds_transfer;
	}

	@Override
	public void initUI(View view) {
		super.initUI(view);
		slider.setOnSliderValueChangedListener(this);
		sendButton = (Button) view.findViewById(R.id.diamonds_transfer_send);
		sendButton.setOnClickListener(new AbstractOnClickListener() {
			@Override
			protected void onClickInternal(View v) {
				controller.transferDiamonds(playerRealms[picker.getValue()].getId(), slider.getValue());
			}
		});
	}

	/**
	 * The slider goes from none to all of this realm's diamonds, and starts at none.
	 */
	@Override
	protected void updateUI() {
		super.updateUI();
		initSlider(model.getAvailableDiamonds(), 0, 0);
		onPickerValueChanged();
	}

	@Override
	protected String getPickerLabel() {
		return getRealString(R.string.premium_diamonds_transfer_realm);
	}

	@Override
	protected int getThisRealmDiamondsCount() {
		return model.getAvailableDiamonds();
	}

	@Override
	protected RealmItem[] getPlayerRealms() {
		return model.getRealms();
	}

	@Override
	protected String getSliderLabel() {
		return getRealString(R.string.premium_diamonds_transfer_amount);
	}

	/**
	 * The send button names the realm picked.
	 */
	@Override
	protected void onPickerValueChanged() {
		if (playerRealms.length > 0) {
			sendButton.setText(getString(R.string.premium_diamonds_transfer_send,
					playerRealms[picker.getValue()].getName()));
		}
		updateSendButton();
	}

	@Override
	public void valueChanged(int newValue) {
		sliderDiamondsValueTxtV.setText(NumberUtils.formatNumberWithSpaces(newValue));
		updateSendButton();
	}

	/**
	 * Something is sent only to a realm, and only some diamonds.
	 */
	private void updateSendButton() {
		sendButton.setEnabled(playerRealms != null && playerRealms.length > 0 && slider.getValue() > 0);
	}
}
