/*
 * A started service that, while it lives, turns each screen-off and screen-on broadcast into a
 * call to ActiveLock.startActivityIfAllowed. The receiver is registered in onCreate and
 * unregistered in onDestroy, so it lives exactly as long as the service.
 */
package com.bellator.ActiveLock.lockscreen;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.bellator.ActiveLock.ActiveLock;
import com.bellator.ActiveLock.Logger;

/**
 * Keeps the process watching the screen while landing pad or run-when-locked is on. Screen off
 * and on start ActiveLock through startActivityIfAllowed, which decides what to show.
 */
public class ActiveLockService extends Service {
	private BroadcastReceiver screenReceiver;

	public static Intent buildIntent(Context context) {
		return new Intent(context, ActiveLockService.class);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.log("ActiveLockService onCreate");
		// Screen on and off broadcasts have to be registered at runtime, so the receiver is added
		// here rather than declared statically.
		screenReceiver = new ScreenReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(screenReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service if it is killed; the intent itself
		// is ignored.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Logger.log("ActiveLockService onDestroy");
		unregisterReceiver(screenReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		return null;
	}

	static class ScreenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.log("ActiveLockService " + intent.getAction());
			// Screen off and screen on are handled the same way, with the current preloadEnabled
			// flag.
			ActiveLock.startActivityIfAllowed(context, ActiveLock.preloadEnabled);
		}
	}
}
