/*
 * On a connectivity broadcast, logs the action and whether a network is available, and starts
 * ActiveLockService when connected and ActiveLock.preloadEnabled is set.
 */
package com.bellator.ActiveLock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.bellator.ActiveLock.lockscreen.ActiveLockService;

public class ConnectionReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// EXTRA_NO_CONNECTIVITY defaults to false, so a broadcast without it counts as connected.
		boolean connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		Logger.log("ConnectionReceiver "+intent.getAction()+" "+connected);
		if (connected) {
			if (ActiveLock.preloadEnabled) {
				context.startService(ActiveLockService.buildIntent(context));
			}
		}
	}
}
