// Stand-in for the OAuth 1.0a client's provider (obfuscated as a.a.e): the request-token and
// access-token steps against the service's endpoints.
package a.a;

public interface e {
	/** setOAuth10a */
	void a(boolean isOAuth10a);

	/** retrieveRequestToken: returns the URL where the user authorizes the token. */
	String a(d_2 consumer, String callbackUrl) throws a.a.b.d, a.a.b.e, a.a.b.c, a.a.b.a_2;

	/** retrieveAccessToken */
	void b(d_2 consumer, String verifier) throws a.a.b.d, a.a.b.e, a.a.b.c, a.a.b.a_2;
}
