/*
 * When run, logs a line and asks AlarmService to perform the UpdateEEMsgs action, passing the
 * enum's name as the intent action.
 */
package com.bellator.ActiveLock;

import android.content.Intent;

import com.bellator.ActiveLock.data.AlarmService;
import com.bellator.ActiveLock.data.AlarmType;

class RefreshTask implements Runnable {
	public void run() {
		Logger.log("$$$$$$$$$$$$$$$$$ ENHANCED EMAIL SCHEDULE UPDATE $$$$$$$$$$$$$$$$$$$");
		App.appContext.startService(new Intent(App.appContext, AlarmService.class).setAction(AlarmType.UpdateEEMsgs.toString()));
		}
}
