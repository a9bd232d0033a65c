/*
 * Enables the lock service option only when the other service checkbox is off. On success it shows
 * a "service started" dialog and starts ActiveLockService; otherwise it shows a toast and refuses
 * the change.
 */
package com.bellator.ActiveLock.prefs;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.Toast;

import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.lockscreen.ActiveLockService;

class ServiceToggleListener implements Preference.OnPreferenceChangeListener {
	final Prefs prefs;
	
	private final CheckBoxPreference otherOption;

	ServiceToggleListener(Prefs _prefs, CheckBoxPreference _otherOption) {
		prefs = _prefs;
		otherOption = _otherOption;
	}
	
	@Override
	public boolean onPreferenceChange(Preference pref_, Object newValue) {
		boolean result = true;
		
		boolean isChecked = (Boolean)newValue;
		if (isChecked) {
			// Returning false below keeps this box unticked while the other option is on.
			if (otherOption.isChecked()) {
				Toast.makeText(Prefs.appContext, StringIds.otherServiceOptionEnabled, Toast.LENGTH_LONG).show();
				result = false;
			} else {
				// The dialog and the service start happen in the same call; the OK button only
				// dismisses the dialog.
				new AlertDialog.Builder(prefs).setTitle(
						StringIds.serviceStartedTitle).setMessage(
								StringIds.serviceStartedMessage).setPositiveButton(
									StringIds.ok, null).create().show();
				prefs.startService(new Intent(Prefs.appContext, ActiveLockService.class));
			}
		}
		
		return result;
	}
}
