package org.pelrirel.android.v6.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.util.NumberUtils;

/**
 * Picks a count from 0 to a maximum by dragging, with the count picked written beside it and,
 * when given, what is counted before it. Children of its layout follow the bar and tell the count
 * in their own way, in place of the count written.
 */
public class CustomSlider extends LinearLayout {

	public interface OnSliderValueChangedListener {
		void valueChanged(int newValue);
	}

	private final TextView infoText;
	private final SeekBar seekBar;
	private final TextView valueText;
	private OnSliderValueChangedListener listener;

	public CustomSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		infoText = new TextView(context);
		infoText.setTextColor(getResources().getColor(R.color.TextColorWhite));
		infoText.setVisibility(GONE);
		addView(infoText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		seekBar = new SeekBar(context);
		addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		valueText = new TextView(context);
		valueText.setTextColor(getResources().getColor(R.color.TextColorWhite));
		addView(valueText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				showValue();
				if (listener != null) {
					listener.valueChanged(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
		showValue();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 3) {
			valueText.setVisibility(GONE);
		}
	}

	public void setInputInfoText(String text) {
		infoText.setText(text);
		infoText.setVisibility(VISIBLE);
	}

	/**
	 * The listener hears every change of the value, whether dragged or set.
	 */
	public void setOnSliderValueChangedListener(OnSliderValueChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * A value above the new maximum comes down to it.
	 */
	public void setMaxValue(int maxValue) {
		seekBar.setMax(maxValue);
		showValue();
	}

	public void setValue(int value) {
		seekBar.setProgress(value);
		showValue();
	}

	public int getValue() {
		return seekBar.getProgress();
	}

	private void showValue() {
		valueText.setText(NumberUtils.formatNumberWithSpaces(seekBar.getProgress()));
	}
}
