// Stand-in for the OAuth 1.0a client's default provider (obfuscated as a.a.a.b_2): POSTs the
// signed request-token and access-token steps and reads the token pair from the form-encoded reply.
package a.a.a;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class b_2 implements a.a.e {
	final String requestTokenUrl;
	final String accessTokenUrl;
	final String authorizeUrl;
	boolean isOAuth10a = false;

	public b_2(String requestTokenUrl, String accessTokenUrl, String authorizeUrl) {
		this.requestTokenUrl = requestTokenUrl;
		this.accessTokenUrl = accessTokenUrl;
		this.authorizeUrl = authorizeUrl;
	}

	public void a(boolean isOAuth10a) {
		this.isOAuth10a = isOAuth10a;
	}

	public String a(a.a.d_2 consumer, String callbackUrl) throws a.a.b.d, a.a.b.e, a.a.b.c, a.a.b.a_2 {
		consumer.a(null, null);
		Map<String, String> extra = new HashMap<String, String>();
		extra.put("oauth_callback", callbackUrl);
		retrieveToken(consumer, requestTokenUrl, extra);
		String url = authorizeUrl + "?oauth_token=" + a_2.encode(consumer.a());
		return isOAuth10a ? url : url + "&oauth_callback=" + a_2.encode(callbackUrl);
	}

	public void b(a.a.d_2 consumer, String verifier) throws a.a.b.d, a.a.b.e, a.a.b.c, a.a.b.a_2 {
		if (consumer.a() == null || consumer.b() == null)
			throw new a.a.b.c("No request token set on the consumer");
		Map<String, String> extra = new HashMap<String, String>();
		if (isOAuth10a && verifier != null)
			extra.put("oauth_verifier", verifier);
		retrieveToken(consumer, accessTokenUrl, extra);
	}

	void retrieveToken(a.a.d_2 consumer, String url, Map<String, String> extra)
			throws a.a.b.d, a.a.b.e, a.a.b.c, a.a.b.a_2 {
		Map<String, String> reply = new HashMap<String, String>();
		try {
			HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
			http.setRequestMethod("POST");
			http.setRequestProperty("Authorization", consumer.authorizationHeader("POST", url, extra));
			http.setDoOutput(true);
			http.getOutputStream().close();
			int code = http.getResponseCode();
			if (code == 401)
				throw new a.a.b.d("Authorization failed (server replied with a 401)");
			if (code >= 300)
				throw new a.a.b.a_2("Service provider responded in error: " + code);
			BufferedReader in = new BufferedReader(new InputStreamReader(http.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			for (String line; (line = in.readLine()) != null;)
				body.append(line);
			in.close();
			for (String pair : body.toString().split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2)
					reply.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
		} catch (IOException ex) {
			throw new a.a.b.a_2(ex.toString());
		}
		String token = reply.get("oauth_token");
		String secret = reply.get("oauth_token_secret");
		if (token == null || secret == null)
			throw new a.a.b.c("Response from the service provider lacks a token or secret");
		consumer.a(token, secret);
	}
}
