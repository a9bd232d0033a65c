/*
 * Enumerates the license flavors that ActiveLock.flavor can take, including none and demo.
 */
package com.bellator.ActiveLock;

public enum LicenseType {
	none,
	demo,
	amazon,
	ubinuri,
	google,
	andappstore,
	vcast
}
