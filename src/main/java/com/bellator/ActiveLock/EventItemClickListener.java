/*
 * Opens a calendar event when its row is tapped. It reads the eventId column of the tapped row
 * from the events adapter's cursor and runs whatever intent EventAdapter builds for that id.
 */
package com.bellator.ActiveLock;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.bellator.ActiveLock.adapter.EventAdapter;

class EventItemClickListener implements AdapterView.OnItemClickListener {
    final TabNavigator tabs;

    EventItemClickListener(TabNavigator tabs) {
        this.tabs = tabs;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        Cursor c = tabs.activity.getEventsAdapter().getCursor();
        c.moveToPosition(position);
        int colId = c.getColumnIndex("eventId");
        Logger.log("Event click " + colId);
        // getColumnIndex gives -1 when the cursor has no eventId column, and the tap is then
        // ignored.
        if (colId >= 0) {
            String eventId = c.getString(colId);
            Logger.log("Event click id " + eventId);
            Intent intent = EventAdapter.intentForId(eventId);
            Logger.log("Event click intent " + intent);
            // intentForId may return null, and then nothing is launched.
            if (intent != null) {
                tabs.activity.runIntentUnchecked(intent);
            }
        }
    }
}
