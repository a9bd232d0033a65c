/*
 * Reacts to changes in Gmail content by pausing app notifications, scheduling an email update when
 * Google accounts exist and the email tab is not locked, and queuing a delayed Gmail refresh on
 * the app's handler.
 */
package com.bellator.ActiveLock;

import android.database.ContentObserver;
import android.os.Handler;

import com.bellator.ActiveLock.data.AccountType;
import com.bellator.ActiveLock.data.AlarmService;
import com.bellator.ActiveLock.data.AlarmType;

class GmailObserver extends ContentObserver {

    final App app;

    GmailObserver(App app, Handler handler) {
        super(handler);
        this.app = app;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Logger.debug("$$$$$$$$$$$$$$$$$ APP GMAIL-LS ON CHANGE $$$$$$$$$$$$$$$$$$$");
        App.notificationsPaused = true;
        if (!Tab.email.isLocked && AccountType.get_from_google.count > 0) {
            AlarmService.scheduleUpdate(App.appContext, AlarmType.UpdateEmail);
        }
        // Removing the pending runnable before posting it again means a burst of changes runs
        // gmailRunnable once, 3 s after the last change.
        app.handler.removeCallbacks(app.gmailRunnable);
        app.handler.postDelayed(app.gmailRunnable, 3000L); // allow 3 secs for additional changes
    }


}
