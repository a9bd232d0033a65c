/*
 * Runnable that the widget service posts to its handler when refreshing is blocked; run() shows a
 * long toast with the refresh-disabled string.
 */
package com.bellator.ActiveLock.widgets;

import android.widget.Toast;

import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.prefs.Prefs;

class RefreshDisabledToast implements Runnable {
    
    final WidgetAction action;
    
    RefreshDisabledToast(WidgetAction action) {
        this.action = action;
    }
    
    @Override public void run() {
        Toast.makeText(Prefs.appContext, StringIds.refreshDisabled, Toast.LENGTH_LONG).show();   
    }
}
