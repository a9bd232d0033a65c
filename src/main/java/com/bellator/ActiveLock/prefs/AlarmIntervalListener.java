/*
 * Reschedules the alarm of one type whenever its interval preference changes, turning the new
 * value from minutes into milliseconds.
 */
package com.bellator.ActiveLock.prefs;

import android.content.Context;
import android.preference.Preference;

import com.bellator.ActiveLock.data.AlarmService;
import com.bellator.ActiveLock.data.AlarmType;

public class AlarmIntervalListener implements Preference.OnPreferenceChangeListener {

	Context context;
	AlarmType alarmType;

	AlarmIntervalListener(Context c, AlarmType t) {
		this.context = c;
		this.alarmType = t;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String prefval = (String) newValue;
		// The value is a string of whole minutes: "15" becomes 15 × 60 × 1000 = 900000 ms. A
		// non-numeric string throws NumberFormatException here.
		Long val = Long.valueOf(prefval) * 60L * 1000L;
		AlarmService.scheduleUpdateWithInterval(context, alarmType, val);
		return true;
	}
}
