/*
 * Reads a refresh interval stored in minutes as a string preference and returns it in
 * milliseconds.
 */
package com.bellator.ActiveLock;

import com.bellator.ActiveLock.prefs.Prefs;

public class RefreshFrequency {
	String prefKey;
	String defaultValue;

	public RefreshFrequency(String prefKey, String defaultValue) {
		this.prefKey = prefKey;
		this.defaultValue = defaultValue;
	}

	public long getIntervalMillis() {
		// For example "3" gives 3 × 60 × 1000 = 180000 ms; a non-numeric value throws
		// NumberFormatException.
		return Long.valueOf(Prefs.prefs.getString(prefKey, defaultValue)) * 60 * 1000;
	}
}
