package org.pelrirel.android.v6.dialog;

import org.pelrirel.android.v6.R;

/**
 * The kinds of frame BaseDialog shows when DialogFactory builds it from a type alone.
 */
public final class DialogScreen {

	private DialogScreen() {
	}

	/**
	 * A type names its default title and the buttons it always has. The arguments may still add
	 * buttons or replace the title.
	 */
	public enum DialogType {
		ERROR(R.string.dialog_title_error, true, false),
		NOTICE(R.string.dialog_title_notice, true, false),
		SUCCESS(R.string.dialog_title_success, true, false),
		/**
		 * The only type whose buttons report R.id.ok_button and R.id.cancel_button rather than
		 * 111 and 112.
		 */
		CONFIRMATION(R.string.dialog_title_confirmation, true, true),
		TWO_BUTTONS(0, true, true),
		NONE(0, false, false);

		private final int titleResId;
		private final boolean positiveButton;
		private final boolean negativeButton;

		DialogType(int titleResId, boolean positiveButton, boolean negativeButton) {
			this.titleResId = titleResId;
			this.positiveButton = positiveButton;
			this.negativeButton = negativeButton;
		}

		/**
		 * 0 for no default title.
		 */
		public int getTitleResId() {
			return titleResId;
		}

		public boolean hasPositiveButton() {
			return positiveButton;
		}

		public boolean hasNegativeButton() {
			return negativeButton;
		}
	}
}
