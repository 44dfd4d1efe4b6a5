package org.pelrirel.android.v6.tutorial.listener;

import android.view.View;

/**
 * A click listener that a view keeps under R.id.LISTENER_KEY, so that others can find the
 * listener of the view; the click itself goes to the delegate.
 */
public class OnClickBroadcastListener implements View.OnClickListener {

	private final View.OnClickListener delegate;

	public OnClickBroadcastListener(View.OnClickListener delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onClick(View v) {
		delegate.onClick(v);
	}
}
