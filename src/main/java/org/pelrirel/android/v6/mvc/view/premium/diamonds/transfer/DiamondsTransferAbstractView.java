package org.pelrirel.android.v6.mvc.view.premium.diamonds.transfer;

import android.view.View;
import android.widget.TextView;

import java.io.Serializable;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.custom.view.CustomSlider;
import org.pelrirel.android.v6.custom.view.PickerView;
import org.pelrirel.android.v6.custom.widget.NumberPicker;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.entity.premium.diamonds.transfer.RealmItem;
import org.pelrirel.android.v6.mvc.view.tab.TabView;
import org.pelrirel.android.v6.util.CustomLocaleUtil;
import org.pelrirel.android.v6.util.NumberUtils;

/**
 * Base class for a diamond transfer tab. Subclasses supply the realms, the diamond count and the
 * labels, and set the slider through initSlider(int, int, int).
 */
public abstract class DiamondsTransferAbstractView<S extends Serializable, C extends IOController>
		extends TabView<S, C> implements NumberPicker.OnValueChangeListener {
	/** The slider. */
	protected CustomSlider slider;

	/** The Picker view. */
	protected PickerView picker;

	/** The Realms. */
	protected RealmItem[] playerRealms;

	/** The Diamonds on slider TextView. */
	protected TextView sliderDiamondsValueTxtV;

	/** The header first part TextView . */
	private TextView headerFirstPartTextView;

	/** The header second part TextView . */
	private TextView headerSecondPartTextView;

	@Override
	public boolean isSwipable() {
		return false;
	}

	@Override
	public void initUI(View view) {
		// The order matters: the picker and slider fields must be set before updateUI and the
		// subclasses use them, and the header views must exist before setHeaderDiamondsCount runs.
		super.initUI(view);
		initHeader(view);
		initPicker(view);
		initSlider(view);
	}

	private void initHeader(View view) {
		headerFirstPartTextView = (TextView) view.findViewById(R.id.first_part_txt);
		headerSecondPartTextView = (TextView) view.findViewById(R.id.second_part_txt);
		String secondPartStr = getRealString(R.string.premium_diamonds_transfer_info_second_part);
		headerSecondPartTextView.setText(secondPartStr);
	}

	@Override
	protected void updateUI() {
		// Display diamonds in header
		setHeaderDiamondsCount();

		// Set Realms items
		setRealmsItems();
	}

	/**
	 * Init slider.
	 * 
	 * @param maxValue
	 *            the slider max value
	 * @param value
	 *            the slider value
	 * @param sliderDiamondsValue
	 *            the slider diamonds value
	 */
	protected void initSlider(int maxValue, int value, int sliderDiamondsValue) {
		slider.setMaxValue(maxValue);
		slider.setValue(value);
		// Display diamonds on slider
		String diamondsValueFormatted = NumberUtils.formatNumberWithSpaces(sliderDiamondsValue);
		sliderDiamondsValueTxtV.setText(diamondsValueFormatted);
	}

	/**
	 * Init slider.
	 * 
	 * @param view
	 *            the view
	 */
	private void initSlider(View view) {
		// Slider label
		TextView labelTxtV = (TextView) view.findViewById(R.id.slider_label);
		labelTxtV.setText(getSliderLabel());

		// Diamonds slider.
		slider = (CustomSlider) view.findViewById(R.id.slider);

		// The diamonds count label is looked up inside the slider, not in the whole view.
		sliderDiamondsValueTxtV = (TextView) slider.findViewById(R.id.diamonds_count);
	}

	/**
	 * Init picker.
	 * 
	 * @param view
	 *            the view
	 */
	private void initPicker(View view) {
		// Picker title
		TextView realmsLabel = (TextView) view.findViewById(R.id.number_picker_label);
		realmsLabel.setText(getPickerLabel());

		// Realms picker
		picker = (PickerView) view.findViewById(R.id.number_picker);
	}

	/**
	 * Sets the realms items.
	 */
	private void setRealmsItems() {
		// Kept in a field so that subclasses can map the picker's position back to a realm. Name j
		// in the picker belongs to realm j.
		playerRealms = getPlayerRealms();
		String[] realmsNames = new String[playerRealms.length];
		for (int j = 0; j < playerRealms.length; j++) {
			RealmItem realm = playerRealms[j];
			realmsNames[j] = realm.getName();
		}
		picker.setItems(realmsNames);
		// The listener is attached after the items are set, and each change goes to
		// onPickerValueChanged.
		picker.setOnValueChangedListener(this);
	}

	/**
	 * Sets the header diamonds count.
	 */
	private void setHeaderDiamondsCount() {
		int diamondsCount = getThisRealmDiamondsCount();
		String diamondsCountFormatted = NumberUtils.formatNumberWithSpaces(diamondsCount);
		String headerFirstPartText = getRealString(R.string.premium_diamonds_transfer_info_first_part);
		// The first-part string is a pattern that takes the count after it is formatted with
		// spaces.
		headerFirstPartText = CustomLocaleUtil.formatWithLocale(headerFirstPartText, diamondsCountFormatted);
		headerFirstPartTextView.setText(headerFirstPartText);
	}

	/**
	 * The old and new values are ignored, so subclasses must read the picker's state themselves.
	 */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		onPickerValueChanged();
	}

	/**
	 * Gets the picker label.
	 * 
	 * @return the picker label
	 */
	protected abstract String getPickerLabel();

	/**
	 * Gets the this realm diamonds count.
	 * 
	 * @return the this realm diamonds count
	 */
	protected abstract int getThisRealmDiamondsCount();

	/**
	 * Gets the player realms.
	 * 
	 * @return the player realms
	 */
	protected abstract RealmItem[] getPlayerRealms();

	/**
	 * On picker value changed.
	 */
	protected abstract void onPickerValueChanged();

	/**
	 * Gets the slider label.
	 * 
	 * @return the slider label
	 */
	protected abstract String getSliderLabel();

}
