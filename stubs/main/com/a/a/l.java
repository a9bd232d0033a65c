// Stand-in for the Facebook client's error reply (obfuscated as com.a.a.l).
package com.a.a;

public class l extends RuntimeException {
	public l(String message) {
		super(message);
	}
}
