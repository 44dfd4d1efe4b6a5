package org.pelrirel.android.v6.mvc.view.state;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import org.pelrirel.android.v6.R;

/**
 * The usual frame: title bar, header, content and footer. The premium variant has no diamond
 * button in its title bar, since the view it frames is the diamond shop itself.
 */
public class DefaultViewState implements ViewState {

	private boolean isPremium;
	private boolean shouldBeScrollable;

	public DefaultViewState(boolean isPremium, boolean shouldBeScrollable) {
		this.isPremium = isPremium;
		this.shouldBeScrollable = shouldBeScrollable;
	}

	/**
	 * Scrollable content is wrapped in a ScrollView that stretches to fill the container, so short
	 * content still fills it and long content scrolls.
	 */
	@Override
	public View inflateView(LayoutInflater inflater, ViewGroup root, int viewLayoutId) {
		if (shouldBeScrollable) {
			ScrollView scrollView = new ScrollView(root.getContext());
			scrollView.setFillViewport(true);
			inflater.inflate(viewLayoutId, scrollView);
			root.addView(scrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			inflater.inflate(viewLayoutId, root);
		}
		return root;
	}

	@Override
	public int getViewBaseLayoutId() {
		return isPremium ? R.layout.view_base_premium : R.layout.view_base;
	}
}
