/*
 * On a preference click, opens a multi-choice dialog of the stored calendars. Each row's box is
 * bound to its enabled column, toggled through CalendarChoiceListener, and
 * CalendarDialogOkListener syncs when the user is done. If the query fails or returns no rows, a
 * toast explains why: no calendars, failed authentication, or loading after a calendar update has
 * been scheduled.
 */
package com.bellator.ActiveLock.prefs;

import android.app.AlertDialog;
import android.database.Cursor;
import android.preference.Preference;
import android.widget.Toast;

import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.data.AlarmService;
import com.bellator.ActiveLock.data.AlarmType;
import com.bellator.ActiveLock.data.CalendarSync;
import com.bellator.ActiveLock.data.CalendarSyncTask;
import com.bellator.ActiveLock.data.DBProvider;

/**
 * Listener for choosing which user calendars to display.
 */
class CalendarListClickListener implements Preference.OnPreferenceClickListener {
    final CalendarPrefs calendarPrefs;

    CalendarListClickListener(CalendarPrefs cal) {
        calendarPrefs = cal;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // When isContactGoogleOff is true, CalendarSync refreshes the calendar list before the
        // query, so the cursor reads the refreshed rows.
        if (Prefs.isContactGoogleOff(Prefs.appContext))
            CalendarSync.syncCalendarList(Prefs.appContext);
        Cursor c = calendarPrefs.getContentResolver().query(DBProvider.calendarsUri, null, null, null, null);
        // Handing the cursor to the activity ties its lifetime to the activity. The null check
        // keeps a failed query from being passed on.
        if (c != null)
            calendarPrefs.startManagingCursor(c);
        if (c != null && c.getCount() != 0) {
            new AlertDialog.Builder(calendarPrefs)
                    .setTitle(StringIds.select_calendars)
                    .setMultiChoiceItems(c, "enabled", "title", new CalendarChoiceListener(this, c))
                    .setPositiveButton(StringIds.done,
                            new CalendarDialogOkListener(this)).create().show();
        } else {
            // With isContactGoogleOff true, the sync above already ran, so an empty table means
            // there are no calendars. Otherwise the table is filled by an UpdateCalendar alarm: a
            // recorded auth failure is reported, or else an update is scheduled and the user is
            // told calendars are loading.
            if (Prefs.isContactGoogleOff(Prefs.appContext)) {
                Toast.makeText(Prefs.appContext, StringIds.no_calendars, Toast.LENGTH_LONG).show();
            } else if (CalendarSyncTask.isAuthFailure()) {
                Toast.makeText(Prefs.appContext, StringIds.calendar_auth_failed, Toast.LENGTH_LONG).show();
            } else {
                AlarmService.scheduleUpdate(Prefs.appContext, AlarmType.UpdateCalendar);
                Toast.makeText(Prefs.appContext, StringIds.loading_calendars, Toast.LENGTH_LONG).show();
            }
        }
        // True reports the click as handled in every branch, including the empty-list toasts.
        return true;
    }
}
