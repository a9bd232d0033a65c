// Stand-in for the Facebook client's login dialog error (obfuscated as com.a.a.e).
package com.a.a;

public class e extends Throwable {
	public e(String message) {
		super(message);
	}
}
