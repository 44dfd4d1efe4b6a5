/*
 * Adapts an AbstractView so it can sit inside a tab host. While isInTabHost is true, which is the
 * default, the title bar, tab bar, tablet frame padding and default top bar are hidden during the
 * base class's init steps. The host drives the tab in two ways: initTabUI runs the base
 * invokeInitUI, and updateTab stores params and passes the data to update as the model. Enabling
 * or disabling the root and hiding the loading dialog are forwarded to the listener given to
 * setTabListener, and each forward is skipped while no listener is set.
 */
package org.pelrirel.android.v6.mvc.view.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.view.AbstractView;

public abstract class TabView<E extends Serializable, C extends IOController>
		extends AbstractView<E, C> implements IOTab<E, C> {

	protected IOTabListener tabListener;

	protected boolean isInTabHost = true;

	/**
	 * The flag is read only in the init hooks below, so it must be set before the UI is
	 * initialized to have any effect.
	 */
	public void setIsInTabHost(boolean isInTabHost) {
		this.isInTabHost = isInTabHost;
	}

	@Override
	protected String getTitle() {
		return null;
	}

	@Override
	protected void initViewTitle(ViewGroup view) {
		super.initViewTitle(view);
		if (isInTabHost) {
			hideTitleBar();
		}
	}

	@Override
	protected void initContainers(ViewGroup view) {
		super.initContainers(view);
		if (isInTabHost) {
			hideTabBar();
			clearTabletFramePadding();
		}
	}

	@Override
	protected void initHeader(LayoutInflater inflater, ViewGroup view) {
		super.initHeader(inflater, view);
		if (isInTabHost) {
			hideDefaultTopBar();
		}
	}

	@Override
	public abstract boolean isSwipable();

	@Override
	public abstract int getViewLayoutId();

	@Override
	public void initTabUI(View view) {
		super.invokeInitUI(view);
	}

	@Override
	protected void initUI(View view) {

	}

	@Override
	public void updateTab(Serializable data, Bundle params) {
		// The cast to E is unchecked, so data of another type is not rejected here but only where
		// the model is later used as E.
		@SuppressWarnings("unchecked")
		E model = (E) data;
		this.params = params;
		update(model);
	}

	protected void hideLoadingDialog() {
		if (tabListener != null) {
			tabListener.hideLoadingDialog();
		}
	}

	@Override
	public void enableRoot() {
		super.enableRoot();
		if (tabListener != null) {
			tabListener.enableRoot();
		}
	}

	@Override
	protected void disableRoot() {
		super.disableRoot();
		if (tabListener != null) {
			tabListener.disableRoot();
		}
	}

	public interface IOTabListener {
		public void hideLoadingDialog();

		public void enableRoot();

		public void disableRoot();
	}

	@Override
	public void setTabListener(IOTabListener tabListener) {
		this.tabListener = tabListener;
	}
}
