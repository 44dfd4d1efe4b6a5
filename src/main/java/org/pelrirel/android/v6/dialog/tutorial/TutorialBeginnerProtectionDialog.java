/*
 * Tutorial dialog with a title, scrollable text and two buttons. Each button plays the click
 * sound, calls its View.OnClickListener if one was given, and dismisses the dialog. The listeners
 * are kept in fields rather than in the arguments Bundle, while the title travels in the Bundle
 * under ARG_TITLE.
 */
package org.pelrirel.android.v6.dialog.tutorial;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.custom.view.CustomScrollView;
import org.pelrirel.android.v6.custom.view.group.TouchInterceptingRelativeLayout;

public class TutorialBeginnerProtectionDialog extends BaseTutorialDialog {

	/**
	 * Hides the base constant but holds the same key string, so both refer to the same Bundle
	 * entry.
	 */
	public static final String ARG_TITLE = "arg_title";

	private View.OnClickListener onPositiveClickListener;
	private View.OnClickListener onNegativeClickListener;

	/**
	 * Builds the dialog as a frameless TutorialDialog-styled fragment. setCancelable is not
	 * called, so back and outside-tap dismissal follow the DialogFragment default. Either listener
	 * may be null; the fire methods then only skip the callback.
	 */
	public static final TutorialBeginnerProtectionDialog getInstance(String title,
			View.OnClickListener onPositiveClickListener, View.OnClickListener onNegativeClickListener) {
		final TutorialBeginnerProtectionDialog dialog = new TutorialBeginnerProtectionDialog();
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		dialog.setArguments(args);
		dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.TutorialDialog);
		dialog.onPositiveClickListener = onPositiveClickListener;
		dialog.onNegativeClickListener = onNegativeClickListener;
		return dialog;
	}

	@Override
	protected TouchInterceptingRelativeLayout inflateDialogView(LayoutInflater inflater) {
		TouchInterceptingRelativeLayout view = (TouchInterceptingRelativeLayout) inflater.inflate(
				R.layout.dialog_tutorial_beginner_protection, null);

		// getArguments is non-null here because getInstance always sets them.
		Bundle args = getArguments();

		TextView titleTextView = (TextView) view.findViewById(R.id.dialog_tutorial_beginner_protection_title);
		String title = args.getString(ARG_TITLE);
		titleTextView.setText(title);

		Button positiveButton = (Button) view.findViewById(R.id.dialog_tutorial_beginner_protection_positive_button);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playButtonSound();
				// The caller's callback runs before dismiss() is called, and therefore before the
				// base onDismiss notifies the TutorialDialogListener.
				firePositiveClick(v);
				dismiss();
			}
		});
		CustomScrollView contentView = (CustomScrollView) view.findViewById(R.id.dialog_tutorial_step_content);
		// Registered with the base class so the delayed auto-scroll moves this text to the bottom.
		contentView.setOverScrollMode(CustomScrollView.OVER_SCROLL_ALWAYS);
		setScrollableContent(contentView);

		Button negativeButton = (Button) view.findViewById(R.id.dialog_tutorial_beginner_protection_negative_button);
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playButtonSound();
				fireNegativeClick(v);
				dismiss();
			}
		});
		return view;
	}

	private void fireNegativeClick(View v) {
		if (onNegativeClickListener != null) {
			onNegativeClickListener.onClick(v);
		}
	}

	private void firePositiveClick(View v) {
		if (onPositiveClickListener != null) {
			onPositiveClickListener.onClick(v);
		}
	}

}
