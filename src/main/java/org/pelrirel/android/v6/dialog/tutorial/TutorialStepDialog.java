/*
 * Non-cancelable tutorial step dialog. Its optional title, header image, main text, optional
 * summary and step index arrive through the arguments Bundle, and inflateDialogView builds the
 * view from them. The OK button plays the click sound, reports the step index to
 * OnTutorialStepOkClickListener and dismisses. The step text's scroll view is registered with the
 * base class for the delayed auto-scroll.
 */
package org.pelrirel.android.v6.dialog.tutorial;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.custom.view.CustomScrollView;
import org.pelrirel.android.v6.custom.view.group.TouchInterceptingRelativeLayout;

public class TutorialStepDialog extends BaseTutorialDialog {

	public static final String ARG_CONTENT_FOOTER_ID = "arg_content_footer_id";
	public static final String ARG_CONTENT_MAIN = "arg_content_main";
	/**
	 * Passing NONE as the header id fails the positive-id check in setContentHeader, so the header
	 * is hidden.
	 */
	public static final int NONE = -1;
	public static final String ARG_CONTENT_HEADER_ID = "arg_content_header_id";
	public static final String ARG_SUMMARY = "arg_summary";
	public static final String ARG_STEP_INDEX = "arg_step_index";

	private OnTutorialStepOkClickListener onTutorialStepOkClickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * footerResourseId is stored under ARG_CONTENT_FOOTER_ID; inflateDialogView never reads it
	 * back. The listener is kept in a field, not in the Bundle.
	 */
	public static TutorialStepDialog getInstance(int stepIndex, String title, int headerResourceId, String content,
			String summary, int footerResourseId, OnTutorialStepOkClickListener onTutorialStepOkClickListener) {
		final TutorialStepDialog dialog = new TutorialStepDialog();
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putInt(ARG_CONTENT_HEADER_ID, headerResourceId);
		args.putString(ARG_CONTENT_MAIN, content);
		args.putString(ARG_SUMMARY, summary);
		args.putInt(ARG_CONTENT_FOOTER_ID, footerResourseId);
		args.putInt(ARG_STEP_INDEX, stepIndex);
		dialog.setArguments(args);
		dialog.onTutorialStepOkClickListener = onTutorialStepOkClickListener;
		dialog.setCancelable(false);
		dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.TutorialDialog);
		return dialog;
	}

	@Override
	protected TouchInterceptingRelativeLayout inflateDialogView(LayoutInflater inflater) {
		TouchInterceptingRelativeLayout view = (TouchInterceptingRelativeLayout) inflater.inflate(
				R.layout.dialog_tutorial_step, null);

		Bundle args = getArguments();

		TextView titleTextView = (TextView) view.findViewById(R.id.dialog_tutorial_step_title);
		String title = args.getString(ARG_TITLE);
		// A null title is made INVISIBLE rather than GONE, so its space in the layout is kept.
		if (title == null) {
			titleTextView.setVisibility(View.INVISIBLE);
		} else {
			titleTextView.setText(title);
		}

		setContentHeader(view, args, ARG_CONTENT_HEADER_ID, R.id.dialog_tutorial_step_content_header);

		TextView contentMainTextView = (TextView) view.findViewById(R.id.dialog_tutorial_step_content_main);
		String content = args.getString(ARG_CONTENT_MAIN);
		contentMainTextView.setText(content);

		TextView summaryTextView = (TextView) view.findViewById(R.id.dialog_tutorial_step_summary);
		String summary = args.getString(ARG_SUMMARY);
		// A null or empty summary is removed with GONE, so it takes no space.
		if (summary == null || summary.equals("")) {
			summaryTextView.setVisibility(View.GONE);
		} else {
			summaryTextView.setVisibility(View.VISIBLE);
			summaryTextView.setText(summary);
		}

		CustomScrollView contentView = (CustomScrollView) view.findViewById(R.id.dialog_tutorial_step_text_scrollview);
		contentView.setOverScrollMode(CustomScrollView.OVER_SCROLL_ALWAYS);
		setScrollableContent(contentView);

		Button okButton = (Button) view.findViewById(R.id.dialog_tutorial_step_ok_button);
		// Captured once so the click reports the index this dialog was created with.
		final int stepIndex = args.getInt(ARG_STEP_INDEX);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fireOnOkClick(stepIndex);
			}
		});
		return view;
	}

	/**
	 * The sound and the listener callback both run before dismiss() is called.
	 */
	private void fireOnOkClick(int stepIndex) {
		playButtonSound();
		if (onTutorialStepOkClickListener != null) {
			onTutorialStepOkClickListener.onTutorialStepOkClick(stepIndex);
		}
		dismiss();
	}

	/**
	 * getInt falls back to 0 when the key is missing. Any id that is not positive, including 0 and
	 * NONE, hides the image with GONE; a positive id is set as the image resource.
	 */
	private void setContentHeader(View view, Bundle args, String argName, int headerImgViewId) {
		ImageView headerImgView = (ImageView) view.findViewById(headerImgViewId);
		int headerImgId = args.getInt(argName, 0);
		if (headerImgId > 0) {
			headerImgView.setImageResource(headerImgId);
			headerImgView.setVisibility(View.VISIBLE);
		} else {
			headerImgView.setVisibility(View.GONE);
		}
	}

	public interface OnTutorialStepOkClickListener {
		void onTutorialStepOkClick(int stepIndex);
	}

}
