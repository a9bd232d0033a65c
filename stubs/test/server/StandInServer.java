// Stand-in for the web services the app calls, which no longer exist: Google ClientLogin, the
// Calendar list and event feeds, the Reader reading list, the Voice inbox and the Gmail Atom feed;
// Twitter's OAuth token steps and home timeline; the Facebook Graph home feed. One HTTPS server on
// the loopback interface, port 443, answers them from a JSON data file it is given (for example
// src/test/resources/server/data.json). The app's URLs stay as written: the run maps their host
// names to the loopback address through the JVM's hosts file (-Djdk.net.hosts.file= the hosts file
// beside this one, as the pom gives it), and start() trusts this server's certificate (standin.p12,
// for the four names).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer implements HttpHandler {

	static final File KEYSTORE = new File("stubs/test/server/standin.p12");
	static final char[] KEYSTORE_PASSWORD = "standin".toCharArray();

	static final String RUNNING = "server.StandInServer.running";
	static StandInServer instance;

	HttpsServer http;
	JSONObject data = new JSONObject();
	/** ClientLogin token -> { user, service } */
	final Map<String, String[]> googleTokens = new HashMap<String, String[]>();
	/** OAuth token -> { secret, callback, verifier } for request tokens; { secret } for access tokens */
	final Map<String, String[]> requestTokens = new HashMap<String, String[]>();
	final Map<String, String> accessTokens = new HashMap<String, String>();

	/** Starts the server once per JVM (or loads new data into it) and points the JVM at it. */
	public static synchronized StandInServer start(File dataFile) throws Exception {
		if (instance == null) {
			instance = new StandInServer();
			// Each Robolectric sandbox loads this class anew; the one server of the JVM is kept in
			// the system properties and answers through the newest instance.
			HttpsServer running = (HttpsServer) System.getProperties().get(RUNNING);
			if (running == null) {
				instance.listen();
				System.getProperties().put(RUNNING, instance.http);
			} else {
				running.removeContext("/");
				running.createContext("/", instance);
				instance.http = running;
			}
		}
		instance.load(dataFile);
		return instance;
	}

	public synchronized void load(File dataFile) throws IOException, JSONException {
		data = (JSONObject) resolveTimes(new JSONObject(new String(readAll(new FileInputStream(dataFile)), StandardCharsets.UTF_8)));
		googleTokens.clear();
		requestTokens.clear();
		accessTokens.clear();
		JSONObject issued = twitter().optJSONObject("tokens");
		if (issued != null)
			for (java.util.Iterator<String> tokens = issued.keys(); tokens.hasNext();) {
				String token = tokens.next();
				accessTokens.put(token, issued.getString(token));
			}
	}

	void listen() throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(new FileInputStream(KEYSTORE), KEYSTORE_PASSWORD);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, KEYSTORE_PASSWORD);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keys);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		// Clients trust this certificate: URLConnection, and Apache HttpClient through the
		// default trust store properties.
		SSLContext.setDefault(ssl);
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
		System.setProperty("javax.net.ssl.trustStore", KEYSTORE.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", new String(KEYSTORE_PASSWORD));
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

		InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), 443);
		// Another test run on this machine may hold the port for a while.
		for (int attempt = 0;; attempt++) {
			try {
				http = HttpsServer.create(address, 16);
				break;
			} catch (BindException e) {
				if (attempt == 120)
					throw e;
				Thread.sleep(1000);
			}
		}
		http.setHttpsConfigurator(new HttpsConfigurator(ssl));
		http.createContext("/", this);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	// ---- dispatch ----

	static class Reply {
		int status = 200;
		String type = "text/plain; charset=UTF-8";
		String body = "";
		String location;

		Reply(int status, String type, String body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			String host = exchange.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":443$", "").toLowerCase(Locale.US);
			String path = exchange.getRequestURI().getRawPath();
			Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
			byte[] body = readAll(exchange.getRequestBody());
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			Map<String, String> form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded")
					? parseForm(new String(body, StandardCharsets.UTF_8)) : new HashMap<String, String>();
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			synchronized (this) {
				reply = route(exchange.getRequestMethod(), host, path, params, form, auth);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, "text/plain", e.toString());
		}
		byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", reply.type);
		if (reply.location != null)
			exchange.getResponseHeaders().set("Location", reply.location);
		exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	Reply route(String method, String host, String path, Map<String, String> params, Map<String, String> form,
			String auth) throws Exception {
		if (host.equals("www.google.com")) {
			if (path.equals("/accounts/ClientLogin") && method.equals("POST"))
				return clientLogin(form);
			if (path.equals("/calendar/feeds/default/allcalendars/full"))
				return calendarList(auth);
			if (path.startsWith("/calendar/feeds/") && path.endsWith("/private/full"))
				return eventFeed(auth, URLDecoder.decode(path.split("/")[3], "UTF-8"), params);
			if (path.equals("/reader/atom/user/-/state/com.google/reading-list"))
				return readingList(auth);
			if (path.equals("/voice/inbox/recent/inbox/"))
				return voiceInbox(auth);
		} else if (host.equals("mail.google.com")) {
			if (path.equals("/mail/feed/atom"))
				return mailFeed(auth);
		} else if (host.equals("api.twitter.com")) {
			if (path.equals("/oauth/request_token") && method.equals("POST"))
				return requestToken(method, host, path, params, auth);
			if (path.equals("/oauth/authorize"))
				return authorize(params);
			if (path.equals("/oauth/access_token") && method.equals("POST"))
				return accessToken(method, host, path, params, auth);
			if (path.equals("/1.1/statuses/home_timeline.json"))
				return homeTimeline(method, host, path, params, auth);
		} else if (host.equals("graph.facebook.com")) {
			return graph(path, params);
		}
		return new Reply(404, "text/plain", "Not found: " + host + path);
	}

	// ---- Google ----

	JSONObject account(String user) {
		JSONObject accounts = data.optJSONObject("accounts");
		return accounts == null || user == null ? null : accounts.optJSONObject(user);
	}

	Reply clientLogin(Map<String, String> form) {
		JSONObject account = account(form.get("Email"));
		if (account == null || !account.optString("password").equals(form.get("Passwd")))
			return new Reply(403, "text/plain", "Error=BadAuthentication\n");
		String token = UUID.randomUUID().toString().replace("-", "");
		googleTokens.put(token, new String[] { form.get("Email"), form.get("service") });
		// SID, LSID and Auth all carry one token here, unlike Google's ClientLogin, which returned
		// three different values, so a client that sends SID or LSID where Auth belongs is still
		// let in.
		return new Reply(200, "text/plain", "SID=" + token + "\nLSID=" + token + "\nAuth=" + token + "\n");
	}

	/** The account a "GoogleLogin auth=" header signs in, if its token was issued for the service. */
	JSONObject googleAccount(String auth, String service) {
		if (auth == null || !auth.startsWith("GoogleLogin auth="))
			return null;
		String[] issued = googleTokens.get(auth.substring("GoogleLogin auth=".length()).trim());
		return issued == null || !issued[1].equals(service) ? null : account(issued[0]);
	}

	static Reply unauthorized() {
		return new Reply(401, "text/html", "<HTML><BODY>Token invalid</BODY></HTML>");
	}

	Reply calendarList(String auth) throws JSONException, IOException {
		JSONObject account = googleAccount(auth, "cl");
		if (account == null)
			return unauthorized();
		StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>"
				+ "<feed xmlns='http://www.w3.org/2005/Atom' xmlns:gCal='http://schemas.google.com/gCal/2005'>"
				+ "<updated>" + rfc3339(System.currentTimeMillis()) + "</updated>");
		JSONArray calendars = account.optJSONArray("calendars");
		for (int i = 0; calendars != null && i < calendars.length(); i++) {
			JSONObject cal = calendars.getJSONObject(i);
			xml.append("<entry><title type='text'>").append(esc(cal.getString("title"))).append("</title>")
					.append("<content type='application/atom+xml' src='http://www.google.com/calendar/feeds/")
					.append(URLEncoder.encode(cal.getString("id"), "UTF-8")).append("/private/full'/>")
					.append("<gCal:color value='").append(esc(cal.getString("color"))).append("'/></entry>");
		}
		return new Reply(200, "application/atom+xml; charset=UTF-8", xml.append("</feed>").toString());
	}

	/** Events of one calendar ending after start-min and starting before start-max, by start time. */
	Reply eventFeed(String auth, String calendarId, Map<String, String> params) throws Exception {
		JSONObject account = googleAccount(auth, "cl");
		if (account == null)
			return unauthorized();
		JSONObject calendar = null;
		JSONArray calendars = account.optJSONArray("calendars");
		for (int i = 0; calendars != null && i < calendars.length(); i++)
			if (calendars.getJSONObject(i).getString("id").equals(calendarId))
				calendar = calendars.getJSONObject(i);
		if (calendar == null)
			return new Reply(404, "text/plain", "No calendar " + calendarId);
		long min = params.containsKey("start-min") ? parseTime(params.get("start-min")) : Long.MIN_VALUE;
		long max = params.containsKey("start-max") ? parseTime(params.get("start-max")) : Long.MAX_VALUE;
		int limit = params.containsKey("max-results") ? Integer.parseInt(params.get("max-results")) : 25;
		List<JSONObject> events = new ArrayList<JSONObject>();
		JSONArray all = calendar.optJSONArray("events");
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject event = all.getJSONObject(i);
			if (parseTime(event.getString("end")) > min && parseTime(event.getString("start")) < max)
				events.add(event);
		}
		Collections.sort(events, (a, b) -> Long.compare(parseTime(a.optString("start")), parseTime(b.optString("start"))));
		StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>"
				+ "<feed xmlns='http://www.w3.org/2005/Atom' xmlns:gd='http://schemas.google.com/g/2005'>"
				+ "<updated>" + rfc3339(System.currentTimeMillis()) + "</updated>"
				+ "<title type='text'>" + esc(calendar.getString("title")) + "</title>");
		String base = "http://www.google.com/calendar/feeds/" + URLEncoder.encode(calendarId, "UTF-8") + "/private/full/";
		for (JSONObject event : events.subList(0, Math.min(limit, events.size()))) {
			xml.append("<entry><id>").append(base).append(esc(event.getString("id"))).append("</id>")
					.append("<title type='text'>").append(esc(event.getString("title"))).append("</title>")
					.append("<gd:eventStatus value='http://schemas.google.com/g/2005#event.")
					.append(event.optString("status", "confirmed")).append("'/>");
			if (event.has("originalEvent"))
				xml.append("<gd:originalEvent id='").append(esc(event.getString("originalEvent"))).append("' href='")
						.append(base).append(esc(event.getString("originalEvent"))).append("'/>");
			xml.append("<gd:when startTime='").append(event.getString("start")).append("' endTime='")
					.append(event.getString("end")).append("'/></entry>");
		}
		return new Reply(200, "application/atom+xml; charset=UTF-8", xml.append("</feed>").toString());
	}

	Reply readingList(String auth) throws JSONException {
		JSONObject account = googleAccount(auth, "reader");
		if (account == null)
			return unauthorized();
		StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>"
				+ "<feed xmlns='http://www.w3.org/2005/Atom' xmlns:gr='http://www.google.com/schemas/reader/atom/'>"
				+ "<updated>" + rfc3339(System.currentTimeMillis()) + "</updated>");
		JSONArray items = account.optJSONArray("reader");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			xml.append("<entry gr:crawl-timestamp-msec='").append(parseTime(item.getString("published"))).append("'>")
					.append("<category term='user/-/state/com.google/reading-list' label='reading-list'/>");
			if (item.optBoolean("read"))
				xml.append("<category term='user/-/state/com.google/read' label='read'/>");
			xml.append("<title type='html'>").append(esc(item.getString("title"))).append("</title>")
					.append("<link rel='alternate' href='").append(esc(item.getString("link"))).append("'/>")
					.append("<summary>").append(esc(item.optString("summary"))).append("</summary>")
					.append("<source><title>").append(esc(item.getString("source"))).append("</title></source></entry>");
		}
		return new Reply(200, "application/atom+xml; charset=UTF-8", xml.append("</feed>").toString());
	}

	/** The inbox page: a JSON part with each message's state, then an HTML part with its text. */
	Reply voiceInbox(String auth) throws JSONException {
		JSONObject account = googleAccount(auth, "grandcentral");
		if (account == null)
			return unauthorized();
		JSONObject messages = new JSONObject();
		StringBuilder html = new StringBuilder();
		JSONArray items = account.optJSONArray("voice");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			String id = item.getString("id");
			messages.put(id, new JSONObject().put("id", id).put("isRead", item.optBoolean("read"))
					.put("startTime", String.valueOf(parseTime(item.getString("time"))))
					.put("displayNumber", item.getString("number")));
			html.append("<div id=\"").append(id).append("\" class=\"goog-flat-button gc-message gc-message-sms\">")
					.append("<span class=\"gc-message-name\"><a class=\"gc-under gc-message-name-link\" href=\"#\">")
					.append(esc(item.getString("from"))).append("</a></span>");
			if (item.has("text"))
				html.append("<div class=\"gc-message-sms-row\"><span class=\"gc-message-sms-from\">")
						.append(esc(item.getString("from"))).append(":</span> <span class=\"gc-message-sms-text\">")
						.append(esc(item.getString("text"))).append("</span></div>");
			html.append("</div>");
		}
		JSONObject json = new JSONObject().put("messages", messages);
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response><json><![CDATA[" + json
				+ "]]></json><html><![CDATA[" + html + "]]></html></response>";
		return new Reply(200, "text/xml; charset=UTF-8", xml);
	}

	/** Atom 0.3 feed of the unread inbox; the account signs in with Basic authentication. */
	Reply mailFeed(String auth) throws JSONException {
		JSONObject account = null;
		String user = null;
		if (auth != null && auth.startsWith("Basic ")) {
			String[] pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
			user = pair[0];
			account = account(user);
			if (account != null && (pair.length < 2 || !account.optString("password").equals(pair[1])))
				account = null;
		}
		if (account == null)
			return new Reply(401, "text/html", "<HTML><HEAD><TITLE>Unauthorized</TITLE></HEAD></HTML>");
		JSONArray items = account.optJSONArray("mail");
		StringBuilder entries = new StringBuilder();
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			if (item.optBoolean("read"))
				continue;
			entries.append("<entry><title>").append(esc(item.getString("title"))).append("</title>")
					.append("<summary>").append(esc(item.optString("summary"))).append("</summary>")
					.append("<link rel=\"alternate\" href=\"http://mail.google.com/mail?account_id=")
					.append(esc(user)).append("&amp;message_id=").append(esc(item.getString("id")))
					.append("&amp;view=conv&amp;extsrc=atom\" type=\"text/html\" />")
					.append("<issued>").append(item.getString("issued")).append("</issued>")
					.append("<author><name>").append(esc(item.getString("name"))).append("</name><email>")
					.append(esc(item.getString("email"))).append("</email></author></entry>");
		}
		// The feed holds only entries, unlike Gmail's feed, which also carries a title, tagline,
		// fullcount (the unread count) and modified time, so a client that reads those finds them
		// missing here.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed version=\"0.3\" xmlns=\"http://purl.org/atom/ns#\">"
				+ entries + "</feed>";
		return new Reply(200, "application/atom+xml; charset=UTF-8", xml);
	}

	// ---- Twitter (OAuth 1.0a, HMAC-SHA1) ----

	JSONObject twitter() {
		JSONObject twitter = data.optJSONObject("twitter");
		return twitter == null ? new JSONObject() : twitter;
	}

	static Map<String, String> oauthParams(String auth) throws IOException {
		Map<String, String> result = new TreeMap<String, String>();
		if (auth == null || !auth.startsWith("OAuth "))
			return result;
		for (String part : auth.substring(6).split(",")) {
			String[] kv = part.trim().split("=", 2);
			if (kv.length == 2)
				result.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1].replaceAll("^\"|\"$", ""), "UTF-8"));
		}
		return result;
	}

	static String percent(String s) throws IOException {
		return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	/**
	 * The oauth_ parameters of a correctly signed request for the data's consumer, with the token
	 * secret from the given table, or null.
	 */
	Map<String, String> verify(String method, String host, String path, Map<String, String> query,
			String auth, Map<String, String> tokenSecrets) throws Exception {
		Map<String, String> oauth = oauthParams(auth);
		JSONObject twitter = twitter();
		// Only the consumer key, signature method, token and signature are checked:
		// oauth_timestamp and oauth_nonce are never looked at, so a replayed or stale request
		// passes here, where Twitter rejects it.
		if (!twitter.optString("consumer_key").equals(oauth.get("oauth_consumer_key"))
				|| !"HMAC-SHA1".equals(oauth.get("oauth_signature_method")) || !oauth.containsKey("oauth_signature"))
			return null;
		String tokenSecret = "";
		if (oauth.containsKey("oauth_token")) {
			tokenSecret = tokenSecrets.get(oauth.get("oauth_token"));
			if (tokenSecret == null)
				return null;
		}
		// Only URL query parameters join the oauth_ ones in the signature base, unlike OAuth 1.0a
		// as Twitter checks it, where the parameters of a form-encoded POST body are signed too; a
		// body sent with a POST is left out here.
		Map<String, String> all = new TreeMap<String, String>(query);
		all.putAll(oauth);
		all.remove("oauth_signature");
		StringBuilder normalized = new StringBuilder();
		for (Map.Entry<String, String> p : all.entrySet())
			normalized.append(normalized.length() == 0 ? "" : "&").append(percent(p.getKey())).append('=').append(percent(p.getValue()));
		String base = method + "&" + percent("https://" + host + path) + "&" + percent(normalized.toString());
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec((percent(twitter.optString("consumer_secret")) + "&" + percent(tokenSecret))
				.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		String expected = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
		return expected.equals(oauth.get("oauth_signature")) ? oauth : null;
	}

	static Reply twitterError(int code, String message) {
		return new Reply(401, "application/json; charset=utf-8",
				"{\"errors\":[{\"code\":" + code + ",\"message\":\"" + message + "\"}]}");
	}

	Reply requestToken(String method, String host, String path, Map<String, String> query, String auth) throws Exception {
		Map<String, String> oauth = verify(method, host, path, query, auth, new HashMap<String, String>());
		if (oauth == null || !oauth.containsKey("oauth_callback"))
			return twitterError(32, "Could not authenticate you.");
		String token = UUID.randomUUID().toString().replace("-", "");
		String secret = UUID.randomUUID().toString().replace("-", "");
		requestTokens.put(token, new String[] { secret, oauth.get("oauth_callback"), null });
		return new Reply(200, "text/html; charset=utf-8",
				"oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
	}

	/** The signed-in user of the data grants access: back to the callback with a verifier. */
	Reply authorize(Map<String, String> params) {
		String[] request = requestTokens.get(params.get("oauth_token"));
		if (request == null)
			return new Reply(403, "text/html", "<html><body>This page is no longer valid.</body></html>");
		// Access is granted at once with no sign-in or consent page, unlike Twitter, which shows
		// one before it redirects to the callback with the verifier.
		request[2] = UUID.randomUUID().toString().replace("-", "");
		Reply reply = new Reply(302, "text/html", "");
		reply.location = request[1] + (request[1].contains("?") ? "&" : "?") + "oauth_token=" + params.get("oauth_token")
				+ "&oauth_verifier=" + request[2];
		return reply;
	}

	Reply accessToken(String method, String host, String path, Map<String, String> query, String auth) throws Exception {
		Map<String, String> secrets = new HashMap<String, String>();
		for (Map.Entry<String, String[]> e : requestTokens.entrySet())
			secrets.put(e.getKey(), e.getValue()[0]);
		Map<String, String> oauth = verify(method, host, path, query, auth, secrets);
		String[] request = oauth == null ? null : requestTokens.get(oauth.get("oauth_token"));
		if (request == null || request[2] == null || !request[2].equals(oauth.get("oauth_verifier")))
			return twitterError(89, "Invalid request token.");
		requestTokens.remove(oauth.get("oauth_token"));
		String token = UUID.randomUUID().toString().replace("-", "");
		String secret = UUID.randomUUID().toString().replace("-", "");
		accessTokens.put(token, secret);
		JSONObject user = twitter().optJSONObject("user");
		// Twitter's reply also carries user_id before screen_name; here only screen_name follows
		// the token and secret.
		return new Reply(200, "text/html; charset=utf-8", "oauth_token=" + token + "&oauth_token_secret=" + secret
				+ "&screen_name=" + (user == null ? "" : user.optString("screen_name")));
	}

	Reply homeTimeline(String method, String host, String path, Map<String, String> query, String auth) throws Exception {
		Map<String, String> oauth = verify(method, host, path, query, auth, accessTokens);
		if (oauth == null || !oauth.containsKey("oauth_token"))
			return twitterError(89, "Invalid or expired token.");
		// Query parameters such as count, since_id and max_id only enter the signature check here;
		// every tweet in the data comes back, where Twitter pages the timeline (20 tweets by
		// default).
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		JSONArray result = new JSONArray();
		JSONArray timeline = twitter().optJSONArray("timeline");
		for (int i = 0; timeline != null && i < timeline.length(); i++) {
			JSONObject tweet = timeline.getJSONObject(i);
			// Tweet ids are 1000 plus the tweet's position and user ids 100 plus it, and every
			// user's created_at is the epoch, so ids and sign-up times differ from Twitter's.
			long id = 1000 + i;
			result.put(new JSONObject().put("id", id).put("id_str", String.valueOf(id))
					.put("created_at", format.format(new Date(parseTime(tweet.getString("created")))))
					.put("text", tweet.getString("text")).put("source", "web").put("truncated", false)
					.put("user", new JSONObject().put("id", 100 + i).put("id_str", String.valueOf(100 + i))
							.put("name", tweet.getString("user")).put("screen_name", tweet.getString("screen_name"))
							.put("created_at", format.format(new Date(0)))));
		}
		return new Reply(200, "application/json; charset=utf-8", result.toString());
	}

	// ---- Facebook Graph ----

	Reply graph(String path, Map<String, String> params) throws JSONException {
		JSONObject facebook = data.optJSONObject("facebook");
		JSONArray tokens = facebook == null ? null : facebook.optJSONArray("tokens");
		boolean valid = false;
		for (int i = 0; tokens != null && i < tokens.length(); i++)
			valid |= tokens.getString(i).equals(params.get("access_token"));
		// Graph's answer to a bad token also carries error code 190; this one gives only the type
		// and message.
		if (!valid)
			return new Reply(400, "application/json",
					"{\"error\":{\"type\":\"OAuthException\",\"message\":\"Invalid OAuth access token.\"}}");
		if (path.equals("/me/home")) {
			JSONArray items = new JSONArray();
			JSONArray home = facebook.optJSONArray("home");
			for (int i = 0; home != null && i < home.length(); i++) {
				JSONObject post = home.getJSONObject(i);
				JSONObject item = new JSONObject().put("id", String.valueOf(i + 1))
						.put("from", new JSONObject().put("name", post.getString("from")).put("id", String.valueOf(200 + i)))
						.put("created_time", rfc3339(parseTime(post.getString("created_time"))).replace(".000Z", "+0000"));
				if (post.has("message"))
					item.put("message", post.getString("message"));
				items.put(item);
			}
			return new Reply(200, "application/json", new JSONObject().put("data", items).toString());
		}
		// Only /me/home is answered: any other Graph path gets this error even with a valid token,
		// unlike Facebook, which serves many more paths.
		return new Reply(404, "application/json",
				"{\"error\":{\"type\":\"GraphMethodException\",\"message\":\"Unsupported get request.\"}}");
	}

	// ---- helpers ----

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}

	static Map<String, String> parseForm(String text) throws IOException {
		Map<String, String> result = new HashMap<String, String>();
		if (text == null || text.isEmpty())
			return result;
		for (String pair : text.split("&")) {
			String[] kv = pair.split("=", 2);
			result.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return result;
	}

	/** RFC 3339 (with or without fraction and offset) or a bare date (midnight UTC), to millis. */
	static long parseTime(String text) {
		try {
			if (text.length() == 10)
				text += "T00:00:00Z";
			return java.time.OffsetDateTime.parse(text.replaceFirst("([+-]\\d\\d)(\\d\\d)$", "$1:$2")).toInstant().toEpochMilli();
		} catch (RuntimeException e) {
			throw new IllegalArgumentException("Bad time " + text, e);
		}
	}

	/**
	 * Times in the data may be given relative to the load: "now", "now+2h", "now-1d+30m" become
	 * UTC RFC 3339 times; "today", "today+1d" become local dates (all-day events).
	 */
	static Object resolveTimes(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			List<String> names = new ArrayList<String>();
			for (java.util.Iterator<String> keys = object.keys(); keys.hasNext();)
				names.add(keys.next());
			for (String name : names)
				object.put(name, resolveTimes(object.get(name)));
		} else if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			for (int i = 0; i < array.length(); i++)
				array.put(i, resolveTimes(array.get(i)));
		} else if (value instanceof String && ((String) value).matches("(now|today)([+-]\\d+[dhm])*")) {
			String text = (String) value;
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("([+-]\\d+)([dhm])").matcher(text);
			long offset = 0;
			while (m.find())
				offset += Long.parseLong(m.group(1)) * (m.group(2).equals("d") ? 86400000L : m.group(2).equals("h") ? 3600000L : 60000L);
			if (text.startsWith("now"))
				return rfc3339(System.currentTimeMillis() + offset);
			SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			return date.format(new Date(System.currentTimeMillis() + offset));
		}
		return value;
	}

	static String rfc3339(long millis) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(millis));
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
	}
}
