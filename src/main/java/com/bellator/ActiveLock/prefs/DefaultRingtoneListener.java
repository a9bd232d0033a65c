package com.bellator.ActiveLock.prefs;

import android.preference.Preference;
import android.provider.Settings;

/**
 * When the option is turned on and no sound is stored under the key yet,
 * stores the default notification sound.
 */
class DefaultRingtoneListener implements Preference.OnPreferenceChangeListener {
	final Prefs prefs;
	
	String key;
	
	DefaultRingtoneListener(Prefs _prefs, String forKey) {
		prefs = _prefs;
		key = forKey;
	}
	
	@Override
	public boolean onPreferenceChange(Preference pref_, Object newValue) {
		Boolean checked = (Boolean)newValue;
		if (checked) {
			String value = Prefs.prefs.getString(key, null);
			// Only a missing value is filled in. A stored value is left as it is.
			if (value == null) {
				Prefs.prefs.edit().putString(key, Settings.System.DEFAULT_NOTIFICATION_URI.toString()).commit();
			}
		}
		// Always accepted, whether or not a default was written.
		return true;
	}
}
