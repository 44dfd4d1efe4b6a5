package org.pelrirel.android.v6.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.tutorial.TutorialManager;
import org.pelrirel.android.v6.util.UIUtils;

/**
 * The game's dialog frame: title, message, an optional inserted layout and up to two buttons, all
 * described by the arguments. The positive button reports id 111 and the negative one 112 (a
 * CONFIRMATION dialog reports R.id.ok_button and R.id.cancel_button instead). A button click goes
 * to the listener, and then the dialog closes. Every close, by button or otherwise, reaches the
 * close listeners.
 */
public class BaseDialog extends DialogFragment {

	static final String ARG_DIALOG_TYPE = "dialog_type";

	private static final int POSITIVE_BUTTON_ID = 111;
	private static final int NEGATIVE_BUTTON_ID = 112;

	public interface DialogListener {
		void onClick(BaseDialog dialog, Bundle resultBundle, int viewId);
	}

	/**
	 * Also told when the dialog's view has been built, after initView.
	 */
	public interface ExtendedDialogListener extends DialogListener {
		void onViewCreated(BaseDialog dialog, View dialogView);
	}

	public interface OnDialogClosedListener {
		void onClose(DialogInterface dialog);
	}

	private DialogListener listener;
	private final List<OnDialogClosedListener> closeListeners = new ArrayList<OnDialogClosedListener>();
	private Bundle result;

	private TextView titleView;
	private Button positiveButton;
	private Button negativeButton;

	/**
	 * Shared by both buttons; the view id tells them apart.
	 */
	private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onButtonClick(v.getId());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The frame draws its own title.
		setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
		Bundle args = getArguments();
		if (args != null && args.containsKey("canceable")) {
			setCancelable(args.getBoolean("canceable"));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		DialogScreen.DialogType type = (DialogScreen.DialogType) args.getSerializable(ARG_DIALOG_TYPE);
		View view = inflater.inflate(R.layout.dialog_base, container, false);

		titleView = (TextView) view.findViewById(R.id.dialog_title);
		String title = args.getString("title_txt");
		if (title == null) {
			int titleResId = args.getInt("title_txt_id");
			if (titleResId == 0 && type != null) {
				titleResId = type.getTitleResId();
			}
			if (titleResId != 0) {
				title = getString(titleResId);
			}
		}
		showTitle(title);

		TextView messageView = (TextView) view.findViewById(R.id.dialog_message);
		String message = args.getString("msg_txt");
		if (message == null && args.getInt("msg_txt_id") != 0) {
			message = getString(args.getInt("msg_txt_id"));
		}
		if (message == null) {
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setText(message);
		}

		// layout_r_id goes into the scroll view; a layout that scrolls by itself
		// (layout_r_id_scrollable) goes into the plain container.
		insertLayout(inflater, view, args.getInt("layout_r_id"), R.id.view_to_insert);
		insertLayout(inflater, view, args.getInt("layout_r_id_scrollable"), R.id.view_to_insert_non_scrollable);

		boolean hasPositive = args.getBoolean("positive_bnt") || (type != null && type.hasPositiveButton());
		boolean hasNegative = args.getBoolean("negative_bnt") || (type != null && type.hasNegativeButton());
		positiveButton = (Button) view.findViewById(R.id.ok_button);
		negativeButton = (Button) view.findViewById(R.id.cancel_button);
		initButton(positiveButton, hasPositive, args.getInt("positive_bnt_txt_id"), R.string.dialog_button_ok);
		initButton(negativeButton, hasNegative, args.getInt("negative_btn_txt_id"), R.string.dialog_button_cancel);
		if (type != DialogScreen.DialogType.CONFIRMATION) {
			positiveButton.setId(POSITIVE_BUTTON_ID);
			negativeButton.setId(NEGATIVE_BUTTON_ID);
		}
		if (!hasPositive && !hasNegative) {
			view.findViewById(R.id.dialog_buttons).setVisibility(View.GONE);
		}
		if ((!hasPositive && !hasNegative) || args.getBoolean("remove_bottom_divider")) {
			view.findViewById(R.id.dialog_bottom_divider).setVisibility(View.GONE);
		}

		// A dialog that may be cancelled can also be closed from its title bar.
		View closeButton = view.findViewById(R.id.dialog_close_button);
		closeButton.setVisibility(isCancelable() ? View.VISIBLE : View.GONE);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		initView(view);
		if (listener instanceof ExtendedDialogListener) {
			((ExtendedDialogListener) listener).onViewCreated(this, view);
		}
		// The tutorial sees the dialog once it is laid out, so it can point into it.
		UIUtils.addOneTimeOnGlobalLayoutListener(view, new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				TutorialManager.getInstance().onDialog(BaseDialog.this);
			}
		});
		return view;
	}

	private void insertLayout(LayoutInflater inflater, View dialogView, int layoutResId, int containerId) {
		ViewGroup container = (ViewGroup) dialogView.findViewById(containerId);
		if (layoutResId != 0) {
			View content = inflater.inflate(layoutResId, container, false);
			container.addView(content);
			container.setVisibility(View.VISIBLE);
		} else {
			container.setVisibility(View.GONE);
		}
	}

	private void initButton(Button button, boolean shown, int textResId, int defaultTextResId) {
		if (shown) {
			button.setText(textResId != 0 ? textResId : defaultTextResId);
			button.setOnClickListener(buttonClickListener);
		} else {
			button.setVisibility(View.GONE);
		}
	}

	/**
	 * Subclasses fill the frame built from the arguments here. The inserted layouts and the
	 * buttons, with their ids, are already in place.
	 */
	protected void initView(View dialogView) {
	}

	/**
	 * Reports the click with the current result, then closes the dialog. A listener that dismisses
	 * the dialog itself does no harm.
	 */
	protected void onButtonClick(int viewId) {
		if (listener != null) {
			listener.onClick(this, result, viewId);
		}
		dismiss();
	}

	/**
	 * MINIMUM_PADDING_TOP_KEY / MINIMUM_PADDING_BOTTOM_KEY keep the dialog clear of the screen's
	 * top and bottom bars: it fills the space between them.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Bundle args = getArguments();
		if (args != null && getDialog() != null
				&& (args.containsKey("MINIMUM_PADDING_TOP_KEY") || args.containsKey("MINIMUM_PADDING_BOTTOM_KEY"))) {
			Window window = getDialog().getWindow();
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.getDecorView().setPadding(0, args.getInt("MINIMUM_PADDING_TOP_KEY"), 0,
					args.getInt("MINIMUM_PADDING_BOTTOM_KEY"));
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	/**
	 * Listeners and results live on the instance only, so a dialog is closed when its screen
	 * pauses unless dont_dismiss_onpause is set.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Bundle args = getArguments();
		if (args == null || !args.getBoolean("dont_dismiss_onpause")) {
			dismiss();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// A copy, since a listener may register another one.
		for (OnDialogClosedListener closeListener : new ArrayList<OnDialogClosedListener>(closeListeners)) {
			closeListener.onClose(dialog);
		}
	}

	public void setListener(DialogListener listener) {
		this.listener = listener;
	}

	/**
	 * Null is ignored.
	 */
	public void registerOnCloseListener(OnDialogClosedListener closeListener) {
		if (closeListener != null) {
			closeListeners.add(closeListener);
		}
	}

	public void clearOnCloseListeners() {
		closeListeners.clear();
	}

	/**
	 * The bundle handed to the listener with every click.
	 */
	public void setResult(Bundle result) {
		this.result = result;
	}

	public void setPositiveButtonText(int textResId) {
		getArguments().putInt("positive_bnt_txt_id", textResId);
		if (positiveButton != null) {
			positiveButton.setText(textResId);
		}
	}

	public void setNegativeButtonText(int textResId) {
		getArguments().putInt("negative_btn_txt_id", textResId);
		if (negativeButton != null) {
			negativeButton.setText(textResId);
		}
	}

	/**
	 * Kept in the arguments too, so a view built later shows it. An empty title hides the title
	 * line.
	 */
	public void setDialogTitle(String title) {
		getArguments().putString("title_txt", title);
		if (titleView != null) {
			showTitle(title);
		}
	}

	private void showTitle(String title) {
		if (title == null || title.length() == 0) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns an empty string when detached, instead of throwing.
	 */
	public String getRealString(int stringId) {
		return isAdded() ? getString(stringId) : "";
	}

	/**
	 * The support Fragment of this library version has no getContext; the activity serves.
	 */
	public Context getContext() {
		return getActivity();
	}
}
