/*
 * The start, finish and failure events are each forwarded to the matching IOControllerCallback
 * method. A null controller callback turns all three into no-ops, so the service call itself still
 * runs.
 */
package org.pelrirel.android.v6.mvc.service;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.controller.IOController;

/**
 * Tells the controller's callback when a call starts, ends and fails; subclasses take the result.
 */
public abstract class AbstractAsyncServiceCallback implements AsyncService.AsyncServiceCallback {

	/**
	 * May be null; every forwarding method checks it before use.
	 */
	private final IOController.IOControllerCallback controllerCallback;

	public AbstractAsyncServiceCallback(IOController.IOControllerCallback callback) {
		this.controllerCallback = callback;
	}

	@Override
	public void onServiceCallStart() {
		if (controllerCallback != null) {
			controllerCallback.onStartAsyncCall();
		}
	}

	@Override
	public void onServiceCallFinish() {
		if (controllerCallback != null) {
			controllerCallback.onFinishAsyncCall();
		}
	}

	@Override
	public void onServiceCallFailed() {
		if (controllerCallback != null) {
			controllerCallback.onFailure();
		}
	}

	/**
	 * Redeclared abstract so each subclass must decide where the reply goes.
	 */
	@Override
	public abstract <E extends Serializable> void onServiceResult(E result);
}
