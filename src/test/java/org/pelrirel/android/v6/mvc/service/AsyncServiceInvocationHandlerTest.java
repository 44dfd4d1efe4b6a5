/*
 * Checks the request and callback behaviour of services built by AsyncServiceFactory against the
 * test GameServer. setUp points the app's base URL at the server's API. Each test sets a reply by
 * method key, calls one service method, then waits in awaitReply while the main looper runs. The
 * callback records start, finish, result and failed in events and stores the result, so tests can
 * assert both order and value. tearDown clears the replies the tests set.
 */
package org.pelrirel.android.v6.mvc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.v6.GameLauncher;
import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.mvc.entity.login.LoginEntity;
import org.pelrirel.android.v6.mvc.service.login.LoginAsyncService;
import org.pelrirel.android.v6.mvc.service.login.language.ChangeLanguageAsyncService;
import org.pelrirel.android.v6.mvc.service.login.language.LoginLanguageAsyncService;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncServiceInvocationHandlerTest {

	private GameServer server;
	private final List<String> events = new ArrayList<String>();
	/**
	 * Written by onServiceResult. Null is a possible result, so the test that expects null sets
	 * this to something else first.
	 */
	private Serializable result;

	private final AsyncService.AsyncServiceCallback callback = new AsyncService.AsyncServiceCallback() {
		@Override
		public void onServiceCallStart() {
			events.add("start");
		}

		@Override
		public void onServiceCallFinish() {
			events.add("finish");
		}

		@Override
		public <E extends Serializable> void onServiceResult(E result) {
			AsyncServiceInvocationHandlerTest.this.result = result;
			events.add("result");
		}

		@Override
		public void onServiceCallFailed() {
			events.add("failed");
		}
	};

	@Before
	public void setUp() throws Exception {
		server = GameLauncher.server();
		PelriRelV6App.setBaseURL(server.getApiUrl());
	}

	@After
	public void tearDown() {
		server.setReply("101", null);
		server.setReply("1014", null);
	}

	private void awaitReply() throws Exception {
		// Runs up to 200 rounds, each giving the main looper 50 ms of time and sleeping 10 ms of
		// real time. The wait ends on result or failed, or after about 2 s of sleeping.
		for (int i = 0; i < 200 && !events.contains("result") && !events.contains("failed"); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		// start is dropped so the tests compare only the events after it, such as finish then
		// result.
		events.remove("start");
	}

	@Test
	public void sendsParamsAndMethodAsTheRequestFieldWithTheSessionCookie() throws Exception {
		server.setReply("101", "{\"success\":true}");
		// The password goes out exactly as passed, inside params.
		AsyncServiceFactory.getLoginService(callback).login("ann", "5f4dcc3b");
		awaitReply();
		JsonObject request = server.getLastRequest();
		assertEquals("101", request.get("method").getAsString());
		assertEquals("ann", request.getAsJsonObject("params").get("username").getAsString());
		assertEquals("5f4dcc3b", request.getAsJsonObject("params").get("password").getAsString());

		// events is cleared so the next awaitReply waits for this call's own result.
		events.clear();
		AsyncServiceFactory.createAsyncService(LoginLanguageAsyncService.class, callback).load();
		awaitReply();
		// A method with no arguments sends no params key, and the request carries a PHPSESSID
		// cookie.
		assertFalse(server.getLastRequest().has("params"));
		assertTrue(server.getLastCookie().contains("PHPSESSID="));
	}

	@Test
	public void replyIsParsedIntoTheMethodsReturnTypeAfterFinish() throws Exception {
		server.setReply("101", "{\"success\":false,\"hint\":\"Try again\"}");
		AsyncServiceFactory.getLoginService(callback).login("ann", "x");
		awaitReply();
		assertEquals(Arrays.asList("finish", "result"), events);
		assertEquals("Try again", ((LoginEntity) result).getHint());
	}

	@Test
	public void invalidJsonGivesANullResult() throws Exception {
		server.setReply("1014", "{not json");
		// Set to a non-null value so the null assertion shows that the callback itself delivered
		// null.
		result = "unset";
		AsyncServiceFactory.createAsyncService(ChangeLanguageAsyncService.class, callback).load("de");
		awaitReply();
		assertEquals(Arrays.asList("finish", "result"), events);
		assertEquals(null, result);
	}

	@Test
	public void httpErrorFailsTheCall() throws Exception {
		// The stand-in answers 404 on any other path than its API's.
		PelriRelV6App.setBaseURL(server.getHost() + "/missing.php");
		AsyncServiceFactory.createAsyncService(LoginLanguageAsyncService.class, callback).load();
		awaitReply();
		// A failed HTTP call still reports finish, and then failed instead of result.
		assertEquals(Arrays.asList("finish", "failed"), events);
	}
}
