/*
 * When the done button of the calendar-choice dialog is pressed, starts a calendar sync on the
 * owning calendar preference screen.
 */
package com.bellator.ActiveLock.prefs;

import android.content.DialogInterface;

class CalendarDialogOkListener implements DialogInterface.OnClickListener {
    final CalendarListClickListener parent;

    CalendarDialogOkListener(CalendarListClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.calendarPrefs.syncCalendar();
    }
}
