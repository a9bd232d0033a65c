package com.bellator.ActiveLock.prefs;

import android.preference.Preference;

/**
 * Resyncs calendars when this setting changes; returning true lets the new value be stored.
 */
class CalendarRefreshSecondListener implements Preference.OnPreferenceChangeListener {
    final CalendarPrefs prefs;

    CalendarRefreshSecondListener(CalendarPrefs p) {
        prefs = p;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        prefs.syncCalendar();
        return true;
    }
}
