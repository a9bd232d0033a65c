/*
 * Runnable that asks AlarmService, by an action named after AlarmType.UpdatePhoneDBMsgs, to reload
 * the phone database messages.
 */
package com.bellator.ActiveLock;

import android.content.Intent;

import com.bellator.ActiveLock.data.AlarmService;
import com.bellator.ActiveLock.data.AlarmType;

class GmailUpdateTask implements Runnable {

    final App app;

    GmailUpdateTask(App app) {
        this.app = app;
    }

    @Override
    public void run() {
        Logger.debug("$$$$$$$$$$$$$$$$$ update gmail $$$$$$$$$$$$$$$$$$$");
        App.appContext.startService(new Intent(App.appContext, AlarmService.class).setAction(AlarmType.UpdatePhoneDBMsgs.toString()));
    }
}
