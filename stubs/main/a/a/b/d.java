// Stand-in for the OAuth 1.0a client's "not authorized" error (obfuscated as a.a.b.d).
package a.a.b;

public class d extends Exception {
	public d(String message) {
		super(message);
	}
}
