package org.pelrirel.android.v6.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The button of the game's dialogs and panels.
 */
public class IOButton extends Button {

	public IOButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
