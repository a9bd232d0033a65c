/*
 * Refuses to enable this service option while the other service checkbox is ticked; otherwise it
 * starts ActiveLockService as soon as the box is ticked.
 */
package com.bellator.ActiveLock.prefs;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.Toast;

import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.lockscreen.ActiveLockService;

class ServiceStartListener implements Preference.OnPreferenceChangeListener {
	final Prefs prefs;

	private final CheckBoxPreference otherOption;

	ServiceStartListener(Prefs _prefs, CheckBoxPreference _otherOption) {
		prefs = _prefs;
		otherOption = _otherOption;
	}

	@Override
	public boolean onPreferenceChange(Preference pref_, Object newValue) {
		boolean result = true;
		
		boolean isChecked = (Boolean)newValue;
		// Unticking passes through without stopping the service here.
		if (isChecked) {
			if (otherOption.isChecked()) {
				Toast.makeText(Prefs.appContext, StringIds.otherServiceOptionEnabled, Toast.LENGTH_LONG).show();
				// Returning false leaves this box unticked, so this path never turns both options
				// on together.
				result = false;
			} else {
				prefs.startService(new Intent(Prefs.appContext, ActiveLockService.class));
			}
		}
		
		return result;
	}
}
