/*
 * Handles a tap on an SMS row. While the screen is locked, a toast refuses the tap unless the
 * reply_sms preference is on (it defaults to off). Otherwise the row position goes to the SMS
 * adapter's action handler.
 */
package com.bellator.ActiveLock;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.bellator.ActiveLock.prefs.Prefs;

class SmsItemClickListener implements AdapterView.OnItemClickListener {
    final TabNavigator tabs;

    SmsItemClickListener(TabNavigator tabs) {
        this.tabs = tabs;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        if (ActiveLock.locked && !Prefs.prefs.getBoolean("reply_sms", false)) {
            Toast.makeText(tabs.activity, StringIds.sms_reply_locked, Toast.LENGTH_LONG).show();
        } else {
            tabs.activity.getSmsAdapter().handleSmsAction(tabs.activity, position);
        }
    }
}
