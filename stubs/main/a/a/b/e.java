// Stand-in for the OAuth 1.0a client's message-signing error (obfuscated as a.a.b.e).
package a.a.b;

public class e extends Exception {
	public e(String message) {
		super(message);
	}
}
