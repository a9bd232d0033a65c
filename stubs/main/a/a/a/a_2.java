// Stand-in for the OAuth 1.0a client's default consumer (obfuscated as a.a.a.a_2): signs with
// HMAC-SHA1 as OAuth 1.0a (RFC 5849) describes.
package a.a.a;

import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

public class a_2 implements a.a.d_2 {
	final String consumerKey;
	final String consumerSecret;
	String token;
	String tokenSecret;

	public a_2(String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
	}

	public String a() {
		return token;
	}

	public String b() {
		return tokenSecret;
	}

	public void a(String token, String secret) {
		this.token = token;
		this.tokenSecret = secret;
	}

	static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (java.io.UnsupportedEncodingException ex) {
			throw new AssertionError(ex);
		}
	}

	public String authorizationHeader(String method, String url, Map<String, String> extra) throws a.a.b.e {
		try {
			Map<String, String> oauth = new TreeMap<String, String>(extra);
			oauth.put("oauth_consumer_key", consumerKey);
			oauth.put("oauth_nonce", Long.toHexString(new SecureRandom().nextLong()));
			oauth.put("oauth_signature_method", "HMAC-SHA1");
			oauth.put("oauth_timestamp", Long.toString(System.currentTimeMillis() / 1000));
			oauth.put("oauth_version", "1.0");
			if (token != null)
				oauth.put("oauth_token", token);
			URI uri = new URI(url);
			Map<String, String> all = new TreeMap<String, String>(oauth);
			if (uri.getRawQuery() != null)
				for (String pair : uri.getRawQuery().split("&")) {
					String[] kv = pair.split("=", 2);
					all.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
				}
			StringBuilder params = new StringBuilder();
			for (Map.Entry<String, String> p : all.entrySet())
				params.append(params.length() == 0 ? "" : "&").append(encode(p.getKey())).append('=').append(encode(p.getValue()));
			String base = method + "&" + encode(uri.getScheme() + "://" + uri.getHost() + uri.getRawPath()) + "&" + encode(params.toString());
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec((encode(consumerSecret) + "&" + encode(tokenSecret == null ? "" : tokenSecret)).getBytes("UTF-8"), "HmacSHA1"));
			oauth.put("oauth_signature", Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP));
			StringBuilder header = new StringBuilder("OAuth ");
			for (Map.Entry<String, String> p : oauth.entrySet())
				header.append(header.length() == 6 ? "" : ", ").append(encode(p.getKey())).append("=\"").append(encode(p.getValue())).append('"');
			return header.toString();
		} catch (Exception ex) {
			throw new a.a.b.e(ex.toString());
		}
	}
}
