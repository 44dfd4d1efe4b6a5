package org.pelrirel.android.v6.mvc.service;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.controller.ViewAndModel;

/**
 * Shows the result in the view named by its class name. In MODE_OPEN_FIRST the view is opened when
 * the call starts and gets its entity when the reply arrives.
 */
public class AsyncServiceCallbackForView extends AbstractAsyncServiceCallback {

	public static final int MODE_OPEN_FIRST = 2;

	private final IOController.IOControllerCallback controllerCallback;
	private final String viewClassName;
	private int mode;

	public AsyncServiceCallbackForView(IOController.IOControllerCallback callback,
			String viewClassName) {
		super(callback);
		this.controllerCallback = callback;
		this.viewClassName = viewClassName;
	}

	public AsyncServiceCallbackForView setMode(int mode) {
		this.mode = mode;
		return this;
	}

	@Override
	public void onServiceCallStart() {
		if (mode == MODE_OPEN_FIRST && controllerCallback != null) {
			controllerCallback.onStartAsyncCall(viewClassName, null);
		} else {
			super.onServiceCallStart();
		}
	}

	@Override
	public <E extends Serializable> void onServiceResult(E result) {
		if (controllerCallback != null) {
			controllerCallback.onResult(new ViewAndModel<E>(viewClassName, result, null));
		}
	}
}
