/*
 * Opens an email when its row is tapped. The message_id column of the tapped row in the email
 * adapter's cursor is turned into an intent by EmailAdapter and launched through the activity on
 * behalf of the email tab.
 */
package com.bellator.ActiveLock;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.bellator.ActiveLock.adapter.EmailAdapter;

class EmailItemClickListener implements AdapterView.OnItemClickListener {
    final TabNavigator tabs;

    EmailItemClickListener(TabNavigator tabs) {
        this.tabs = tabs;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        Cursor c = tabs.activity.getEmailAdapter().getCursor();
        c.moveToPosition(position);
        int colId = c.getColumnIndex("message_id");
        String key = c.getString(colId);
        Logger.log("onItemClick " + key);
        Intent intent = EmailAdapter.intentForId(key);
        // This goes through launchTabIntent with Tab.email, not runIntentUnchecked as the call,
        // event and task listeners use.
        tabs.activity.launchTabIntent(Tab.email, intent);
    }
}
