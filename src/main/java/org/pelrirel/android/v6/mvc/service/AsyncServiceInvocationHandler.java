package org.pelrirel.android.v6.mvc.service;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.cookie.Cookie;
import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.gson.GsonFactory;
import org.pelrirel.android.v6.mvc.entity.BaseEntity;
import org.pelrirel.android.v6.mvc.entity.GlobalData;
import org.pelrirel.android.v6.mvc.service.annotation.Param;
import org.pelrirel.android.v6.mvc.service.annotation.ServiceMethod;

/**
 * Dynamic proxy handler. Each call on a service interface becomes one asynchronous POST. invoke
 * returns at once, and the outcome arrives only through the callback.
 */
public class AsyncServiceInvocationHandler implements InvocationHandler {

	private static final String TAG = "AsyncServiceInvocationHandler";
	private AsyncService.AsyncServiceCallback callback;
	private static final String PARAM_METHOD = "method";
	private static final String PARAM_PARAMS = "params";
	private static final String PARAM_REQUEST = "request";

	/** The Constant SESSION_COOKIE_FORMAT. */
	private static final String SESSION_COOKIE_FORMAT = "%s=%s; domain=%s";

	/** The IO sessioncookie name. */
	private static final String IO_SESSION_COOKIE_NAME = "PHPSESSID";

	private static final int DEFAULT_CLIENT_SOCKET_TIMEOUT_MILLIS = 25000;
	/**
	 * One client is shared by every handler. It is built at class load with the app's cookie
	 * store, so cookies set by one call are sent with later calls.
	 */
	private static AsyncHttpClient client;

	/**
	 * The client's handler holds each response handler only weakly. A response handler is kept here
	 * until its call finishes, so that it cannot be collected before its reply is delivered.
	 */
	private static final Set<AsyncHttpResponseHandler> pendingResponseHandlers = Collections
			.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

	static {
		// Runs when this class is first loaded, so the app's cookie store must be available by
		// then.
		PersistentCookieStore cookieStore = PelriRelV6App.getCookieStore();
		client = new AsyncHttpClient();
		client.setCookieStore(cookieStore);
		// 25000 ms, that is 25 seconds.
		client.setTimeout(DEFAULT_CLIENT_SOCKET_TIMEOUT_MILLIS);
	}

	public AsyncServiceInvocationHandler(
			AsyncService.AsyncServiceCallback callback) {
		this.callback = callback;
	}

	/**
	 * Finish is fired before the result, so the callback sees onServiceCallFinish and then
	 * onServiceResult. A JSON syntax error, or null content, yields a null result rather than a
	 * failure, so onServiceResult must accept null.
	 */
	protected <E extends Serializable> void fireOnSuccess(String content,
			final Class<E> resultType) {
		fireOnFinish();
		// With a null callback the request still runs, but its result is dropped.
		if (callback != null) {
			Gson gson = GsonFactory.getGson();
			E result;
			try {
				result = gson.fromJson(content, resultType);
			} catch (JsonSyntaxException jse) {
				result = null;
				Log.e(TAG, "Error parsing response", jse);
			}
			// The global block is the app's: the features still locked and a level just reached.
			GlobalData globalData = result instanceof BaseEntity ? ((BaseEntity) result)
					.getGlobalData() : null;
			if (globalData != null) {
				PelriRelV6App.setLockedFeatures(globalData.getLockedFeatures());
				if (globalData.getLevelUpData() != null) {
					PelriRelV6App.setLevelUpData(globalData.getLevelUpData());
				}
			}
			callback.onServiceResult(result);
		}
	}

	/**
	 * As on success, finish is fired first, then onServiceCallFailed.
	 */
	protected void fireOnFailure() {
		fireOnFinish();
		if (callback != null) {
			callback.onServiceCallFailed();
		}
	}

	protected void fireOnFinish() {
		if (callback != null) {
			callback.onServiceCallFinish();
		}
	}

	protected void fireOnStart() {
		if (callback != null) {
			callback.onServiceCallStart();
		}
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		fireOnStart();

		JsonObject request = new JsonObject();

		// Methods without arguments send only "method", with no "params" member.
		if (args != null && args.length != 0) {
			JsonObject params = createRequestParamMap(method, args);
			request.add(PARAM_PARAMS, params);
		}

		Class<? extends Serializable> resultType = getResultType(method);
		// JsonObject keeps insertion order, so the serialized request has "params" before
		// "method".
		String methodName = getMethodParam(method);

		// Add the method param last
		request.addProperty(PARAM_METHOD, methodName);

		doHttpPost(request, resultType, methodName);

		// Always null. The declared return type only selects the Gson target class. Primitive
		// return types never reach here, because int.class is not assignable to Serializable.
		return null;
	}

	/**
	 * Get the result type of this service method call
	 * 
	 * @param method
	 *            the service method
	 * @return the return type of the method
	 */
	@SuppressWarnings("unchecked")
	private Class<? extends Serializable> getResultType(Method method) {
		Class<? extends Serializable> resultType;
		Class<?> returnType = method.getReturnType();
		// Enforce the fact that the service interfaces should return
		// Serializable entities
		if (Serializable.class.isAssignableFrom(returnType)) {
			resultType = (Class<? extends Serializable>) returnType;
		} else {
			throw new IllegalArgumentException("The return type of "
					+ method.getName() + " is not Serializable");
		}
		return resultType;
	}

	/**
	 * Execute the http call to PelriRel API
	 * 
	 * @param <E>
	 *            - the result type
	 * 
	 * @param request
	 *            - the json representation of the request
	 * @param resultType
	 *            - the result type
	 */
	private <E extends Serializable> void doHttpPost(JsonObject request,
			final Class<? extends Serializable> resultType, String methodName) {
		RequestParams params = createPostParams(request);
		Log.d(TAG, PelriRelV6App.BASE_URL + "[POST]" + params.toString());

		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

			// Start and finish are fired by this class itself, in invoke and the fireOn
			// methods. These do not notify the callback, so it is not notified twice.
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				pendingResponseHandlers.remove(this);
			}

			@Override
			public void onFailure(Throwable t, String content) {
				Log.e(TAG, "Service call failed: " + content, t);
				fireOnFailure();
			}

			@Override
			public void onSuccess(String content) {
				processContent(resultType, content);
			}
		};
		pendingResponseHandlers.add(responseHandler);
		client.post(PelriRelV6App.BASE_URL, params, responseHandler);
	}

	/**
	 * Gets the session cookie.
	 * 
	 * @return the session cookie
	 */
	private Cookie getSessionCookie() {
		// Returns the first cookie named PHPSESSID, or null when the store has none.
		final PersistentCookieStore cookieStore = PelriRelV6App
				.getCookieStore();
		List<Cookie> cookies = cookieStore.getCookies();
		Cookie sessionCookie = null;
		for (Cookie cookie : cookies) {
			if (IO_SESSION_COOKIE_NAME.equals(cookie.getName())) {
				sessionCookie = cookie;
				break;
			}
		}
		return sessionCookie;
	}

	/**
	 * Process and log the response content
	 * 
	 * @param resultType
	 *            - the result type
	 * @param content
	 *            - the text content of the response
	 */
	private void processContent(Class<? extends Serializable> resultType,
			String content) {
		// 4000 matches the chunk size in logLongContent. Content of exactly 4000 characters is
		// logged as one line.
		if (content != null && content.length() > 4000) {
			logLongContent(content);
		} else {
			Log.d(TAG, "Response: " + content);
		}
		fireOnSuccess(content, resultType);
	}

	/**
	 * Logs the long content.
	 * 
	 * @param content
	 *            the content
	 */
	private static void logLongContent(String content) {
		// Requires at least 4000 characters, otherwise the first substring throws. Example: 9500
		// characters are logged as parts [1] 0–4000, [2] 4000–8000 and [3] 8000–9500.
		int maxLogLength = 4000;
		int startCount = 0;

		// Number of the logged part, shown in each log message
		int i = 1;

		Log.d(TAG, "Response [" + i + "]: "
				+ content.substring(startCount, maxLogLength));

		startCount += maxLogLength;
		String restOfContent = content.substring(startCount);
		while (restOfContent.length() > maxLogLength) {
			i++;
			Log.d(TAG, "Response [" + i + "]: "
					+ restOfContent.substring(0, maxLogLength));
			startCount += maxLogLength;
			restOfContent = content.substring(startCount);
		}

		i++;
		Log.d(TAG, "Response [" + i + "]: " + restOfContent);

	}

	/**
	 * Creates the params to be used in the post call
	 * 
	 * @param request
	 *            - json representation of the request
	 * @return the request params
	 */
	private RequestParams createPostParams(JsonObject request) {
		Gson gson = GsonFactory.getGson();
		String requestParams = gson.toJson(request);
		// The whole JSON request travels as the single form field "request".
		return new RequestParams(PARAM_REQUEST, requestParams);
	}

	/**
	 * Creates the request param map.
	 * 
	 * @param method
	 *            the method
	 * @param args
	 *            the args
	 * @return the map
	 */
	private JsonObject createRequestParamMap(Method method, Object[] args) {
		JsonObject params = new JsonObject();
		addArguments(params, args, method);
		return params;
	}

	/**
	 * Adds the arguments.
	 * 
	 * @param params
	 *            the params: the arguments map to add the params to
	 * 
	 * @param args
	 *            the args
	 * @param method
	 *            the method
	 */
	private void addArguments(JsonObject params, Object[] args, Method method) {
		// Check the arguments of the service method are annotated with the
		// param annotation
		Annotation[][] paramAnnotations = method.getParameterAnnotations();
		// Index i of the annotations lines up with args[i]. Parameters without @Param are not
		// sent, and null arguments are left out entirely rather than sent as JSON null.
		for (int i = 0; i < paramAnnotations.length; i++) {
			for (int j = 0; j < paramAnnotations[i].length; j++) {
				if (Param.class.equals(paramAnnotations[i][j].annotationType())) {
					Param param = (Param) paramAnnotations[i][j];
					Object value = args[i];
					if (value != null) {
						String key = param.value();
						if (value instanceof Number) {
							// JsonObject replaces an existing member with the same key, so when
							// two parameters share a @Param name the later one wins.
							params.addProperty(key, (Number) value);
						} else if (value instanceof Boolean) {
							params.addProperty(key, (Boolean) value);
						} else if (value instanceof String) {
							params.addProperty(key, (String) value);
						} else {
							// Other types go through Gson's tree. For example, a Map<String,
							// Integer> becomes a JSON object.
							JsonElement element = serializeParamValue(value);
							params.add(key, element);
						}
					}
					// Only the first @Param on a parameter is used.
					break;
				}
			}
		}
	}

	/**
	 * Serialize parameter value.
	 * 
	 * @param value
	 *            the value of the param
	 * @return the serialized value
	 */
	private JsonElement serializeParamValue(Object value) {
		Gson gson = GsonFactory.getGson();
		return gson.toJsonTree(value);
	}

	/**
	 * Gets the method name from a method
	 * 
	 * @param method
	 *            the service method
	 * @return the method name
	 */
	private String getMethodParam(Method method) {
		// The annotation value becomes the "method" field, for example "1021". A method without it
		// throws before anything is posted.
		String methodName;
		// Assure that the method must be annotated with the ServiceMethod
		// annotation
		if (method.isAnnotationPresent(ServiceMethod.class)) {
			ServiceMethod serviceMethod = method
					.getAnnotation(ServiceMethod.class);
			methodName = serviceMethod.value();
		} else {
			throw new IllegalArgumentException("Method " + method.getName()
					+ " missing required ServiceMethod annotation");
		}
		return methodName;
	}
}
