package org.pelrirel.android.v6.custom.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.pelrirel.android.v6.R;

/**
 * The game's toasts: the custom_toast panel near the bottom of the screen. The duration may be a
 * Toast constant or milliseconds; it maps to the nearer of the two toast lengths.
 */
public class IOToast extends Toast {

	private static final int LONG_DURATION_FROM_MS = 2750;

	private IOToast(Context context) {
		super(context);
	}

	/**
	 * Good news, on the panel's own background.
	 */
	public static IOToast makePositiveText(Context context, String text, int duration) {
		return make(context, text, duration);
	}

	/**
	 * A plain note, on a neutral background.
	 */
	public static IOToast makeNeutralText(Context context, int textResId, int duration) {
		IOToast toast = make(context, context.getString(textResId), duration);
		toast.getView().setBackgroundResource(R.drawable.io_toast_neutral_background);
		return toast;
	}

	private static IOToast make(Context context, String text, int duration) {
		IOToast toast = new IOToast(context);
		View view = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
		TextView textView = (TextView) view.findViewById(R.id.toast_text);
		textView.setText(text);
		toast.setView(view);
		int marginFromBottom = context.getResources().getDimensionPixelOffset(R.dimen.dp110);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, marginFromBottom);
		toast.setDuration(duration == LENGTH_LONG || duration > LONG_DURATION_FROM_MS ? LENGTH_LONG
				: LENGTH_SHORT);
		return toast;
	}
}
