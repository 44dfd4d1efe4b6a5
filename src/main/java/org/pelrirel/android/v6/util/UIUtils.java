package org.pelrirel.android.v6.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import org.pelrirel.android.v6.R;

public final class UIUtils {

	private UIUtils() {
	}

	/**
	 * The listener runs on the next layout pass only; it is removed before it runs.
	 */
	public static void addOneTimeOnGlobalLayoutListener(final View view,
			final ViewTreeObserver.OnGlobalLayoutListener listener) {
		view.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The observer taken at registration may have been replaced since.
						view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						listener.onGlobalLayout();
					}
				});
	}

	/**
	 * The listener runs before the next draw only; it is removed before it runs.
	 */
	public static void addOneTimeOnPreDrawListener(final View view,
			final ViewTreeObserver.OnPreDrawListener listener) {
		view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				view.getViewTreeObserver().removeOnPreDrawListener(this);
				return listener.onPreDraw();
			}
		});
	}

	/**
	 * Underlines the text in the link colour for the default background and sends its clicks to
	 * the listener. The colours the text had before are kept for clearClickableText.
	 */
	public static void initClickableTextInDefaultBackground(Context context, TextView textView,
			View.OnClickListener listener) {
		if (textView.getTag(R.id.clickable_text_colors) == null) {
			textView.setTag(R.id.clickable_text_colors, textView.getTextColors());
		}
		textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		textView.setTextColor(context.getResources().getColor(
				R.color.ClickableTextColorInDefaultBackground));
		textView.setOnClickListener(listener);
	}

	/**
	 * Undoes initClickableTextInDefaultBackground: the earlier colours, no underline, no clicks.
	 */
	public static void clearClickableText(TextView textView) {
		ColorStateList colors = (ColorStateList) textView.getTag(R.id.clickable_text_colors);
		if (colors != null) {
			textView.setTextColor(colors);
			textView.setTag(R.id.clickable_text_colors, null);
		}
		textView.setPaintFlags(textView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
		textView.setOnClickListener(null);
		textView.setClickable(false);
	}

	public static void setFormattedValue(long value, TextView textView) {
		textView.setText(NumberUtils.formatResource(value));
	}
}
