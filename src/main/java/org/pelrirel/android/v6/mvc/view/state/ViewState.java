package org.pelrirel.android.v6.mvc.view.state;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Decides which base layout frames a view and how the view's own layout is put into it.
 */
public interface ViewState {

	/**
	 * Inflates the view's layout into root, the base layout's view_container (null when there is
	 * no base layout), and returns the view that is to be used from then on.
	 */
	View inflateView(LayoutInflater inflater, ViewGroup root, int viewLayoutId);

	/**
	 * 0 means no base layout: the view's own layout is the whole screen.
	 */
	int getViewBaseLayoutId();
}
