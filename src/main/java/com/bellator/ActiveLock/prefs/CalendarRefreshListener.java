/*
 * Runs a calendar sync on the owning calendar preference screen whenever the watched preference
 * changes, and always accepts the new value.
 */
package com.bellator.ActiveLock.prefs;

import android.preference.Preference;

class CalendarRefreshListener implements Preference.OnPreferenceChangeListener {
    final CalendarPrefs prefs;

    CalendarRefreshListener(CalendarPrefs p) {
        prefs = p;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        prefs.syncCalendar();
        return true;
    }
}
