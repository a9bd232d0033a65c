/*
 * Handles a tap on a missed-call row. It moves the missed-calls adapter's cursor to the tapped
 * row, reads the number column and runs a dial intent for it through the activity, then may
 * refresh the calls tab.
 */
package com.bellator.ActiveLock;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.bellator.ActiveLock.prefs.Prefs;

class CallItemClickListener implements AdapterView.OnItemClickListener {
    final TabNavigator tabs;

    CallItemClickListener(TabNavigator tabs) {
        this.tabs = tabs;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        Cursor c = tabs.activity.getMissedCallsAdapter().getCursor();
        c.moveToPosition(position);
        int colId = c.getColumnIndex("number");
        String number = c.getString(colId);
        Intent intent = App.createDialIntent(number);
        tabs.activity.runIntentUnchecked(intent);

        // The refresh happens only when the auto-clear preference for the calls tab is set, and
        // that preference defaults to off.
        if (Prefs.prefs.getBoolean(PrefKeys.autoClearKeyFor(Tab.calls), false)) {
            Tab.calls.getTabController().onRefresh();
        }
    }
}
