/*
 * Schedules the feeds update alarm when feed syncing is switched on and cancels it when switched
 * off, accepting every change.
 */
package com.bellator.ActiveLock.prefs;

import android.app.AlarmManager;
import android.content.Context;
import android.preference.Preference;

import com.bellator.ActiveLock.data.AlarmService;
import com.bellator.ActiveLock.data.AlarmType;

class FeedsSyncToggleListener implements Preference.OnPreferenceChangeListener {
	final Prefs prefs;

	FeedsSyncToggleListener(Prefs p){
		prefs = p;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		if ((Boolean) newValue == true){
			AlarmService.scheduleUpdate(prefs, AlarmType.UpdateFeeds);
		} else {
			// AlarmManager cancels the alarm whose intent matches the one createIntent builds for
			// this type.
			AlarmManager am = (AlarmManager) Prefs.appContext.getSystemService(Context.ALARM_SERVICE);
			am.cancel(AlarmType.UpdateFeeds.createIntent());
		}
		return true;
	}

}
