// Stand-in for the OAuth 1.0a client's "expectation failed" error (obfuscated as a.a.b.c): the
// service's reply lacks a token.
package a.a.b;

public class c extends Exception {
	public c(String message) {
		super(message);
	}
}
