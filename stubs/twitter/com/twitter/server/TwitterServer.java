package com.twitter.server;

import com.calnotix.CommonClass;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telreBex.TwitterActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Twitter's OAuth 1.0a endpoints and the two REST calls the app makes, served on
 * 127.0.0.1 at a free port: oauth/request_token, oauth/authorize (approves at once and redirects
 * to the callback with a verifier), oauth/access_token, account/verify_credentials.json and
 * statuses/update.json. Tokens are issued and looked up from the OAuth Authorization header;
 * signatures are not checked.
 */
public class TwitterServer {
	private final HttpServer server;
	/** request token -> callback, and request token -> verifier once authorized */
	private final Map<String, String> callbacks = new ConcurrentHashMap<String, String>();
	private final Map<String, String> verifiers = new ConcurrentHashMap<String, String>();
	/** access token -> secret */
	private final Map<String, String> accessTokens = new ConcurrentHashMap<String, String>();
	public final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());

	public TwitterServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			try {
				String header = ex.getRequestHeaders().getFirst("Authorization");
				handle(ex, ex.getRequestURI().getPath().substring(1), form(header == null ? null
						: header.replaceFirst("^OAuth ", "").replace("\"", "").replaceAll(",\\s*", "&")));
			} finally {
				ex.close();
			}
		});
	}

	public TwitterServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
	}

	/** Points the app's Twitter URLs at this server. */
	public void pointApp() {
		TwitterActivity.TWITTER_REQUEST_TOKEN_URL = url("oauth/request_token");
		TwitterActivity.TWITTER_ACCESS_TOKEN_URL = url("oauth/access_token");
		TwitterActivity.TWITTER_AUTHORIZE_URL = url("oauth/authorize");
		TwitterActivity.VERIFY_URL_STRING = url("account/verify_credentials.json");
		CommonClass.twitterPostURL = url("statuses/update.json");
	}

	/** Issues an access token as a finished login would: {token, secret}. */
	public String[] issueAccessToken() {
		String[] pair = {newId("at"), newId("as")};
		accessTokens.put(pair[0], pair[1]);
		return pair;
	}

	private void handle(HttpExchange ex, String path, Map<String, String> oauth) throws IOException {
		String token = oauth.get("oauth_token");
		if (path.equals("oauth/request_token") && oauth.containsKey("oauth_callback")) {
			String rt = newId("rt");
			callbacks.put(rt, oauth.get("oauth_callback"));
			send(ex, 200, "oauth_token=" + rt + "&oauth_token_secret=" + newId("rs") + "&oauth_callback_confirmed=true");
		} else if (path.equals("oauth/authorize")) {
			String rt = form(ex.getRequestURI().getRawQuery()).get("oauth_token");
			if (rt == null || !callbacks.containsKey(rt)) {
				send(ex, 401, "unknown request token");
				return;
			}
			String verifier = newId("v");
			verifiers.put(rt, verifier);
			ex.getResponseHeaders().add("Location", callbacks.get(rt) + "?oauth_token=" + rt + "&oauth_verifier=" + verifier);
			send(ex, 302, "");
		} else if (path.equals("oauth/access_token") && token != null
				&& oauth.get("oauth_verifier") != null && oauth.get("oauth_verifier").equals(verifiers.get(token))) {
			callbacks.remove(token);
			verifiers.remove(token);
			String[] pair = issueAccessToken();
			// The screen name is fixed here, while Twitter returns the user id and screen name of
			// the account that approved.
			send(ex, 200, "oauth_token=" + pair[0] + "&oauth_token_secret=" + pair[1] + "&screen_name=calnotix");
		} else if (token == null || !accessTokens.containsKey(token) || path.startsWith("oauth/")) {
			send(ex, 401, "{\"errors\":[{\"message\":\"Could not authenticate you\"}]}");
		} else if (path.equals("account/verify_credentials.json")) {
			// The same fixed user comes back for every accepted token, unlike Twitter, which
			// describes the token's own account.
			send(ex, 200, "{\"id\":1,\"name\":\"Calnotix User\",\"screen_name\":\"calnotix\"}");
		} else if (path.equals("statuses/update.json") && ex.getRequestMethod().equals("POST")) {
			Scanner body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
			// Any text is stored, even a repeat or one longer than 280 characters, both of which
			// Twitter refuses.
			statuses.add(form(body.hasNext() ? body.next() : "").get("status"));
			// The reply carries only an id, the count of stored statuses, where Twitter answers
			// with the whole tweet.
			send(ex, 200, "{\"id\":" + statuses.size() + "}");
		} else {
			send(ex, 404, "not found");
		}
	}

	private static Map<String, String> form(String s) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : s == null ? new String[0] : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}

	private static void send(HttpExchange ex, int code, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String newId(String prefix) {
		return prefix + UUID.randomUUID().toString().replace("-", "");
	}
}
