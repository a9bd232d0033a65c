/*
 * Turning the attached preference off cancels the calendar update alarm; turning it on schedules
 * nothing here. The change is always accepted.
 */
package com.bellator.ActiveLock.prefs;

import android.app.AlarmManager;
import android.content.Context;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

import com.bellator.ActiveLock.data.AlarmType;

class CalendarCancelListener 
implements OnPreferenceChangeListener {
	final CalendarPrefs prefs;
	
	CalendarCancelListener(CalendarPrefs prefs) {
		this.prefs = prefs;
	}

	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue) {
		boolean on = (Boolean) newValue;
		if (! on) {
			// Uses the application context, so Prefs.initDefaults must have run first.
			AlarmManager alarmMgr = (AlarmManager)
				Prefs.appContext.getSystemService(Context.ALARM_SERVICE);
			alarmMgr.cancel(AlarmType.UpdateCalendar.createIntent());
		}
		return true;
	}
}
