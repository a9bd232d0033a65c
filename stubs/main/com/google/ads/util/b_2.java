// Stand-in for the ad SDK's log helper.
package com.google.ads.util;

import android.util.Log;

public class b_2 {
	private static final String TAG = "Ads";

	public static void a(String message) {
		Log.d(TAG, message);
	}

	public static void b(String message, Throwable t) {
		Log.w(TAG, message, t);
	}
}
