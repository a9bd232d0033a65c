package com.bellator.ActiveLock.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bellator.ActiveLock.ActiveLock;
import com.bellator.ActiveLock.Logger;

/**
 * Receives "com.bellator.restart", which the focus watchdog schedules before it kills the
 * process, and brings the lock screen back.
 */
public class RestartReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.log("RestartReceiver " + intent.getAction());
		ActiveLock.startActivityIfAllowed(context, ActiveLock.preloadEnabled);
	}
}
