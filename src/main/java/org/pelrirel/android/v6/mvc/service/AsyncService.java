package org.pelrirel.android.v6.mvc.service;

import java.io.Serializable;

/**
 * Root of the service interfaces. Each method is a server call, made through
 * AsyncServiceInvocationHandler; its return type names the class of the reply.
 */
public interface AsyncService {

	interface AsyncServiceCallback {

		void onServiceCallStart();

		void onServiceCallFinish();

		<E extends Serializable> void onServiceResult(E result);

		void onServiceCallFailed();
	}
}
