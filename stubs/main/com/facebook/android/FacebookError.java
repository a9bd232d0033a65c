// Stand-in for the Facebook SDK's error reply (com.facebook.android.FacebookError).
package com.facebook.android;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
