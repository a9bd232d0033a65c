/*
 * Runnable posted to the widget service's handler just before a tab refresh; it shows a toast
 * whose text and length depend on a stored preference.
 */
package com.bellator.ActiveLock.widgets;

import android.widget.Toast;

import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.prefs.Prefs;

class RefreshToast implements Runnable {
		
        final WidgetAction action;
        
		RefreshToast(WidgetAction action) {
            this.action = action;
        }

        @Override
        public void run() {
            // A missing refresh_all key counts as false, so the short single-tab message is the
            // default.
            if (Prefs.prefs.getBoolean("refresh_all", false)) {
                Toast.makeText(Prefs.appContext, StringIds.refreshingAll, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(Prefs.appContext, StringIds.refreshing, Toast.LENGTH_SHORT).show();
            }
        }
}
