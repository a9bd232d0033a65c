/*
 * Opens a fixed activity when the preference is clicked, launched from the Prefs activity, either
 * as a plain start or for a result depending on requestCode.
 */
package com.bellator.ActiveLock.prefs;

import android.content.Intent;
import android.preference.Preference;

class ActivityLaunchListener implements Preference.OnPreferenceClickListener {
	final Prefs prefs;
	
	Intent intent;
	int requestCode;
	
	ActivityLaunchListener(Prefs _prefs, Class<?> activityClass) {
		prefs = _prefs;
		// -1 means no result is wanted; set requestCode to zero or more before a click to get
		// startActivityForResult instead.
		requestCode = -1;
		this.intent = new Intent(Prefs.appContext, activityClass);
	}
	
	@Override
	public boolean onPreferenceClick(Preference arg0) {
		if (requestCode >= 0) {
			prefs.startActivityForResult(intent, requestCode);
		} else {
			prefs.startActivity(intent);
		}
		return true;
	}
}
