/*
 * Guards the GV checkbox. Turning it on first asks for confirmation in a dialog. Turning it off
 * resets the SMS notifier and cancels the pending GV update alarm.
 */
package com.bellator.ActiveLock.prefs;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.data.AlarmType;

class GvToggleListener implements Preference.OnPreferenceChangeListener {
	final Prefs prefs;
	
	private final CheckBoxPreference preference;
	
	GvToggleListener(Prefs _prefs, CheckBoxPreference _preference) {
		prefs = _prefs;
		preference = _preference;
	}
	
	@Override
	public boolean onPreferenceChange(Preference pref_, Object newValue) {
		boolean result = true;
		
		boolean isChecked = (Boolean)newValue;
		if (isChecked) {
	        new AlertDialog.Builder(prefs).setTitle(
	                StringIds.gvEnableTitle).setMessage(
	                        StringIds.gvEnableMessage).setNegativeButton(
	                                StringIds.cancel, null).setPositiveButton(
	                                        StringIds.enable, new GvEnableListener(this, preference)).create().show();
	        // Returning false keeps the box unticked until GvEnableListener ticks it after the
	        // positive button; the cancel button leaves it off.
	        result = false;
		} else {
			// Switching off is accepted at once; the alarm manager drops alarms set with the same
			// intent that AlarmType.UpdateGV builds.
			App.getSmsNotifier().reset();
			((AlarmManager)Prefs.appContext.getSystemService(Context.ALARM_SERVICE)).cancel
					(AlarmType.UpdateGV.createIntent());
		}
		
		return result;
	}
}
