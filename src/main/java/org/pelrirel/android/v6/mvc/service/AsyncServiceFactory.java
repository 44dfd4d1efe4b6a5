package org.pelrirel.android.v6.mvc.service;

import java.lang.reflect.Proxy;

import org.pelrirel.android.v6.mvc.service.login.LoginAsyncService;

/**
 * Makes a service interface callable: each call becomes a request, its outcome goes to the
 * callback. Replies arrive on the thread that makes the call, which must have a looper.
 */
public class AsyncServiceFactory {

	@SuppressWarnings("unchecked")
	public static <T extends AsyncService> T createAsyncService(Class<T> serviceClass,
			AsyncService.AsyncServiceCallback callback) {
		return (T) Proxy.newProxyInstance(serviceClass.getClassLoader(),
				new Class<?>[] { serviceClass }, new AsyncServiceInvocationHandler(callback));
	}

	public static LoginAsyncService getLoginService(AsyncService.AsyncServiceCallback callback) {
		return createAsyncService(LoginAsyncService.class, callback);
	}
}
