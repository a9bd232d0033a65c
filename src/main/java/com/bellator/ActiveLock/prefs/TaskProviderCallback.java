/*
 * Tells a caller which task provider was chosen and whether that app is installed.
 */
package com.bellator.ActiveLock.prefs;

public interface TaskProviderCallback {
	void onProviderSelected(TaskProvider provider, boolean installed);
}
