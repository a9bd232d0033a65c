/*
 * Provides the events tab's cursor from the app's events URI, sorted by EventAdapter, and counts
 * its rows with a second, filtered query.
 */
package com.bellator.ActiveLock;

import android.database.Cursor;

import com.bellator.ActiveLock.adapter.EventAdapter;
import com.bellator.ActiveLock.data.DBProvider;
import com.bellator.ActiveLock.prefs.Prefs;

public class EventCursor extends ObservedCursor {

    public EventCursor() {
        super(Tab.events);
    }

    @Override
    public Cursor newCursor() {
        return Prefs.appContext.getContentResolver().query(DBProvider.eventsUri, null, null, null, EventAdapter.getSortOrder());
    }

    /**
     * Overrides the default count, which uses the shared cursor, with a separate query that keeps
     * only rows whose daystart is not '8'.
     */
    @Override
    protected int countRows() {
        int result = 0;
        try {
            Cursor c2 = Prefs.appContext.getContentResolver().query(DBProvider.eventsUri, null, "daystart != '8'", null, null);
            result = c2.getCount();
            Logger.debug("join count " + result);
            // Walks every matching row only to log its daystart and title; the count is already
            // taken from getCount().
            c2.moveToFirst();
            while (!c2.isAfterLast()) {
                Logger.debug("joint title " + c2.getString(c2.getColumnIndex("daystart")) + " " + c2.getString(c2.getColumnIndex("title")));
                c2.moveToNext();
            }
            c2.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null cursor from the query, counts as 0 rows.
            result = 0;
        }
        return result;
    }

    @Override
    protected CharSequence buildTitle() {
        return App.buildEventSummary(getCursor(), 26);
    }


}
