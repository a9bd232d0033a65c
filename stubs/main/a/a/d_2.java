// Stand-in for the OAuth 1.0a client's consumer (obfuscated as a.a.d_2): consumer key and secret
// with the current token pair; signs requests (HMAC-SHA1).
package a.a;

import java.util.Map;

public interface d_2 {
	/** getToken */
	String a();

	/** getTokenSecret */
	String b();

	/** setTokenWithSecret */
	void a(String token, String secret);

	/** The Authorization header for a request with these oauth_ parameters added. */
	String authorizationHeader(String method, String url, Map<String, String> extra) throws a.a.b.e;
}
