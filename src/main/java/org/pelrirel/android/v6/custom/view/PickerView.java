package org.pelrirel.android.v6.custom.view;

import android.content.Context;
import android.util.AttributeSet;

import org.pelrirel.android.v6.custom.widget.NumberPicker;

/**
 * Picks one of a list of names; its value is the position of the name picked.
 */
public class PickerView extends NumberPicker {

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setWrapSelectorWheel(false);
	}

	/**
	 * The first name is picked. An empty list shows nothing.
	 */
	public void setItems(String[] items) {
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(Math.max(items.length - 1, 0));
		setDisplayedValues(items.length > 0 ? items : null);
		setValue(0);
	}

	/**
	 * The listener hears the picks the player makes.
	 */
	public void setOnValueChangedListener(final NumberPicker.OnValueChangeListener listener) {
		setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				listener.onValueChange(PickerView.this, oldVal, newVal);
			}
		});
	}
}
