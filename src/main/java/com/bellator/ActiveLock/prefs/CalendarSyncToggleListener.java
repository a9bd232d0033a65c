/*
 * Reacts to calendar syncing being switched on or off. Switching on schedules a calendar update
 * alarm; switching off refreshes all calendar data and cancels that alarm. Switching off is
 * refused, with an explanatory dialog, while CalendarSync reports no calendars.
 */
package com.bellator.ActiveLock.prefs;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.preference.Preference;

import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.data.AlarmService;
import com.bellator.ActiveLock.data.AlarmType;
import com.bellator.ActiveLock.data.CalendarSync;

class CalendarSyncToggleListener implements Preference.OnPreferenceChangeListener {
    final CalendarPrefs prefs;

    CalendarSyncToggleListener(CalendarPrefs p) {
        prefs = p;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean cancel = false;
        // This test runs before the plain on/off branches, so with no calendars the off case never
        // reaches the refresh and cancel branch below.
        if (!CalendarSync.hasCalendars(prefs) && (Boolean) newValue == false) {
            new AlertDialog.Builder(prefs).setTitle(StringIds.calendar_sync_title)
                    .setMessage(StringIds.calendar_sync_message).setNegativeButton(StringIds.dismiss, null)
                    .create().show();
            cancel = true;
        } else if ((Boolean) newValue == true) {
            AlarmService.scheduleUpdate(Prefs.appContext, AlarmType.UpdateCalendar);
        } else {
            CalendarSync.refreshAll(Prefs.appContext);
            AlarmManager am = (AlarmManager) Prefs.appContext.getSystemService(Context.ALARM_SERVICE);
            am.cancel(AlarmType.UpdateCalendar.createIntent());
        }
        // Returning false keeps the preference at its old value, which here means it stays on.
        return !cancel;
    }
}
