package org.pelrirel.android.v6.tutorial.listener;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A click listener that a view keeps under R.id.LISTENER_KEY, so that others can find the
 * listener of the view and listen to its clicks too: the delegate hears a click first, then every
 * listener added, in order.
 */
public class OnClickBroadcastListener implements View.OnClickListener {

	private final View.OnClickListener delegate;
	private final List<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();

	public OnClickBroadcastListener(View.OnClickListener delegate) {
		this.delegate = delegate;
	}

	public void addListener(View.OnClickListener listener) {
		listeners.add(listener);
	}

	@Override
	public void onClick(View v) {
		delegate.onClick(v);
		for (View.OnClickListener listener : new ArrayList<View.OnClickListener>(listeners)) {
			listener.onClick(v);
		}
	}
}
