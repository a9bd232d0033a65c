/*
 * Each time a box in the multi-choice calendar list is toggled, writes that row's enabled flag
 * back to the calendars content provider. It then re-runs the cursor so the list shows the stored
 * state.
 */
package com.bellator.ActiveLock.prefs;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;

import com.bellator.ActiveLock.data.DBProvider;

class CalendarChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final CalendarListClickListener parent;
    private final Cursor cursor;

    CalendarChoiceListener(CalendarListClickListener parent, Cursor c) {
        this.parent = parent;
        cursor = c;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // The index of the toggled item equals the cursor position, because the dialog's list is
        // built from this same cursor.
        cursor.moveToPosition(which);
        String uri = cursor.getString(cursor.getColumnIndex("_id"));
        ContentValues cv = new ContentValues();
        cv.put("enabled", isChecked);
        parent.calendarPrefs.getContentResolver().update(DBProvider.calendarsUri, cv, "_id = ?",
                new String[] {
                uri });
        cursor.requery();
    }
}
