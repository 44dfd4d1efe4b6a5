package org.pelrirel.android.v6.custom.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform's number picker, whose value listener hears this class.
 */
public class NumberPicker extends android.widget.NumberPicker {

	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
