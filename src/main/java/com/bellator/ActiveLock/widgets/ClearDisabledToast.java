/*
 * Runnable that the widget service posts to its handler when clearing is blocked; run() shows a
 * long toast with the clear-disabled string.
 */
package com.bellator.ActiveLock.widgets;

import android.widget.Toast;

import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.prefs.Prefs;

class ClearDisabledToast implements Runnable {
    
    final WidgetAction action;
    
    ClearDisabledToast(WidgetAction action) {
        this.action = action;
    }
    
    @Override
    public void run() {
        Toast.makeText(Prefs.appContext, StringIds.clearDisabled, Toast.LENGTH_LONG).show();           
    }
}
