package org.pelrirel.android.v6.custom.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * EditText that, when enabled, answers Back itself while it is focused: the keyboard is hidden and
 * the field loses focus, and the Back press goes no further.
 */
public class EditTextCustomBackButton extends EditText {

	private boolean keyboardHiding;

	public EditTextCustomBackButton(Context context) {
		super(context);
	}

	public void enableKeyboardHidding(boolean enable) {
		keyboardHiding = enable;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyboardHiding && keyCode == KeyEvent.KEYCODE_BACK) {
			// The down event is consumed too, so the activity never sees half of the press.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindowToken(), 0);
				clearFocus();
			}
			return true;
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
