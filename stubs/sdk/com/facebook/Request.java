// Stand-in for the Facebook SDK 3.x class of this name: only the members this project calls.
// There is no Graph API here, so a /me request completes, on the main looper, with no user.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final GraphUserCallback graphUserCallback;

	private Request(GraphUserCallback graphUserCallback) {
		this.graphUserCallback = graphUserCallback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(callback);
	}

	public static void executeBatchAsync(Request... requests) {
		for (final Request request : requests) {
			if (request.graphUserCallback == null) {
				continue;
			}
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					request.graphUserCallback.onCompleted(null, new Response());
				}
			});
		}
	}
}
