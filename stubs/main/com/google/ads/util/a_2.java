// Stand-in for the ad SDK's checks helper.
package com.google.ads.util;

public class a_2 {
	/** Fails when the object is missing. */
	public static void b(Object object) {
		if (object == null) throw new IllegalArgumentException("null");
	}
}
