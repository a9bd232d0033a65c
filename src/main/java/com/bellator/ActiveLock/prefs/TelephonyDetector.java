/*
 * Constructing one records in the static Prefs.hasTelephony whether the device reports the
 * telephony feature; the object itself holds no state.
 */
package com.bellator.ActiveLock.prefs;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bellator.ActiveLock.Logger;

public class TelephonyDetector {
	public TelephonyDetector(Context appContext) {
		Prefs.hasTelephony = appContext
				.getPackageManager()
				.hasSystemFeature(
						PackageManager.FEATURE_TELEPHONY
					);
		Logger.debug("hasSystemFeature telephony " + Prefs.hasTelephony);	
	}
}
