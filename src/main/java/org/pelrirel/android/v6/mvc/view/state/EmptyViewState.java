package org.pelrirel.android.v6.mvc.view.state;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.pelrirel.android.v6.mvc.view.AbstractView;

/**
 * No base layout: the view's own layout is the root, and it must hold the view_root layout
 * itself.
 */
public class EmptyViewState implements ViewState {

	private Context ctx;

	public EmptyViewState(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * There is no base layout, so root is null. The layout is inflated against a throwaway
	 * FrameLayout, without attaching to it, so the layout parameters of its root element are kept.
	 */
	@Override
	public View inflateView(LayoutInflater inflater, ViewGroup root, int viewLayoutId) {
		return inflater.inflate(viewLayoutId, new FrameLayout(ctx), false);
	}

	@Override
	public int getViewBaseLayoutId() {
		return AbstractView.NO_LAYOUT;
	}
}
