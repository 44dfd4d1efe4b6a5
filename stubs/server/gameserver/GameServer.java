/*
 * Stand-in for the game's server (which is not rebuilt here): a small HTTP server on 127.0.0.1 that
 * answers the config request and the client's API calls on /api.php (other paths answer 404). A
 * call is the form field "request" = {"params":{..},"method":"<id>"}; its reply is the file
 * replies/<id>.json beside this folder (replies/<id>-<page>.json for a page, and
 * replies/<id>-<category>.json for a category, that has one), and an id without a file answers
 * 404. Logins and new accounts are checked against accounts.properties. It keeps the session in a
 * PHPSESSID cookie. Files a test hands it (image packs) are served on their paths.
 */
package gameserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServer {

	private static final File REPLIES = new File("stubs/server/replies");
	private static final File ACCOUNTS = new File("stubs/server/accounts.properties");
	/** The calls that answer with the capital, as loadCapital (1101) does. */
	private static final List<String> CAPITAL_CALLS = Arrays.asList("1018", "1031", "1032", "1102",
			"1132", "1133");
	/** The capital's village id; loading any other village (1103) answers with a province. */
	private static final int CAPITAL_ID = 7001;

	private final HttpServer server;
	private String minVersion = "6.0.0";
	private final Map<String, String> replies = new HashMap<String, String>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final List<JsonObject> requests = new CopyOnWriteArrayList<JsonObject>();
	private volatile JsonObject lastRequest;
	private volatile String lastCookie;
	private volatile long lastAnswerMillis;

	public GameServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange);
				} finally {
					exchange.close();
					lastAnswerMillis = System.currentTimeMillis();
				}
			}
		});
		server.start();
	}

	/** The scheme and host the client's config URLs are to use. */
	public String getHost() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public String getApiUrl() {
		return getHost() + "/api.php";
	}

	public void setMinVersion(String minVersion) {
		this.minVersion = minVersion;
	}

	/** Answers the method with this body instead of its file; null goes back to the file. */
	public void setReply(String method, String body) {
		replies.put(method, body);
	}

	/** Serves the body on the path, as a download; null serves nothing there again. */
	public void setFile(String path, byte[] body) {
		files.put(path, body);
	}

	public JsonObject getLastRequest() {
		return lastRequest;
	}

	/** Every API call so far, in order. */
	public List<JsonObject> getRequests() {
		return requests;
	}

	/** When the last answer went out, in System.currentTimeMillis() time. */
	public long getLastAnswerMillis() {
		return lastAnswerMillis;
	}

	public String getLastCookie() {
		return lastCookie;
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		if (cookie == null || !cookie.contains("PHPSESSID=")) {
			exchange.getResponseHeaders().add("Set-Cookie",
					"PHPSESSID=" + UUID.randomUUID().toString().replace("-", "") + "; Path=/");
		}
		if (exchange.getRequestURI().getPath().contains("mobileConfig")) {
			JsonObject config = new JsonObject();
			config.addProperty("SERVER_URL", getApiUrl());
			config.addProperty("MIN_VERSION", minVersion);
			config.addProperty("MIN_VERSION_MESSAGE", "Please update the game to play on.");
			config.addProperty("WELCOME_MESSAGE", "Welcome!");
			JsonObject root = new JsonObject();
			root.add("config", config);
			send(exchange, 200, root.toString());
			return;
		}
		byte[] download = files.get(exchange.getRequestURI().getPath());
		if (download != null) {
			send(exchange, 200, download);
			return;
		}
		if (!exchange.getRequestURI().getPath().equals("/api.php")) {
			send(exchange, 404, "");
			return;
		}
		JsonObject request = JsonParser.parseString(formField(exchange, "request")).getAsJsonObject();
		lastRequest = request;
		requests.add(request);
		lastCookie = cookie;
		String method = request.get("method").getAsString();
		JsonObject params = request.getAsJsonObject("params");
		boolean capital = CAPITAL_CALLS.contains(method) || "1103".equals(method)
				&& params.get("villageId").getAsInt() == CAPITAL_ID;
		File file = new File(REPLIES, (capital ? "1101" : method) + ".json");
		for (String key : new String[] { "page", "category" }) {
			if (params != null && params.has(key)) {
				File variant = new File(REPLIES, method + "-" + params.get(key).getAsString() + ".json");
				if (variant.exists()) {
					file = variant;
				}
			}
		}
		String refusal = refusal(method, params);
		if (replies.get(method) != null) {
			send(exchange, 200, replies.get(method));
		} else if (refusal != null) {
			send(exchange, 200, refusal);
		} else if (file.exists()) {
			send(exchange, 200, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		} else {
			send(exchange, 404, "");
		}
	}

	/**
	 * The server's rules: a login needs an account of accounts.properties with that password's
	 * md5, and a new account a name that none has. Null when the call passes.
	 */
	private static String refusal(String method, JsonObject params) throws IOException {
		if (!"101".equals(method) && !"1012".equals(method)) {
			return null;
		}
		Properties accounts = new Properties();
		FileInputStream in = new FileInputStream(ACCOUNTS);
		accounts.load(in);
		in.close();
		String password = accounts.getProperty(params.get("username").getAsString());
		if ("101".equals(method) && (password == null
				|| !password.equals(params.get("password").getAsString()))) {
			return "{\"success\":false,\"messages\":[{\"id\":\"1620\",\"type\":3,"
					+ "\"text\":\"Wrong username or password.\"}]}";
		}
		if ("1012".equals(method) && password != null) {
			return "{\"success\":false,\"messages\":[{\"id\":\"1630\",\"type\":3,"
					+ "\"text\":\"This name is already taken.\"}]}";
		}
		return null;
	}

	private static String formField(HttpExchange exchange, String name) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		for (String pair : body.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && name.equals(pair.substring(0, eq))) {
				return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			}
		}
		return null;
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
		}
	}
}
