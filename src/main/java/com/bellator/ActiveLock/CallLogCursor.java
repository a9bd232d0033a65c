/*
 * Keeps the newest-first missed-call list from the system call log for the calls tab, using the
 * refresh and observer machinery of ObservedCursor. A user refresh stores the time missed calls
 * were cleared, then rebuilds the cursor and notifies the tab URI and the widgets. A call-log
 * change reloads through the superclass, then forwards the change to the app's own calls URI and
 * re-runs the missed-call notification.
 */
package com.bellator.ActiveLock;

import android.database.Cursor;
import android.provider.CallLog;

import com.bellator.ActiveLock.data.DBProvider;
import com.bellator.ActiveLock.prefs.Prefs;
import com.bellator.ActiveLock.widgets.WidgetUpdateService;

public class CallLogCursor extends ObservedCursor {

    public CallLogCursor() {
        super(Tab.calls);
    }

    @Override
    public Cursor newCursor() {
        Logger.debug("getNewCursor " + CallLog.Calls.CONTENT_URI);
        Cursor cursor = null;
        try {
            // Any failure in the query, such as a refused permission, is printed and yields a null
            // cursor; countRows in ObservedCursor then reports 0.
            cursor = Prefs.appContext.getContentResolver().query(CallLog.Calls.CONTENT_URI, App.callLogColumns, App.missedCallSelector(), null, "date desc");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    @Override
    public void onRefresh() {
        // The cleared time is stored before refresh() so that it is already saved when the cursor,
        // title and count are rebuilt.
        Prefs.setMissedCleared(System.currentTimeMillis());
        refresh();
        Prefs.appContext.getContentResolver().notifyChange(Tab.calls.uri, null);
        WidgetUpdateService.startUpdate(Prefs.appContext);
    }

    @Override
    protected CharSequence buildTitle() {
        return App.buildSmsSummary(getCursor());
    }

    @Override
    public void onChange(boolean selfChange) {
        // The superclass reloads the loaded values and starts a widget update before the change is
        // passed on.
        super.onChange(selfChange);
        Prefs.appContext.getContentResolver().notifyChange(DBProvider.callsUri, null); // notify DBProvider
        App.notifyMissedCalls(true);
    }

}
