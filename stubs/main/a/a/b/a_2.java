// Stand-in for the OAuth 1.0a client's communication error (obfuscated as a.a.b.a_2).
package a.a.b;

public class a_2 extends Exception {
	public a_2(String message) {
		super(message);
	}
}
