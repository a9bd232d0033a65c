package com.bellator.ActiveLock.lockscreen;

import android.content.Context;
import android.content.IntentFilter;

import com.bellator.ActiveLock.ActiveLock;
import com.bellator.ActiveLock.Logger;
import com.bellator.pausemediator.Mediator;

/**
 * Lets another app pause ActiveLock: while paused the lock screen is closed and
 * ActiveLock.startActivityIfAllowed starts nothing, until the resume broadcast.
 */
public class PauseMediator extends Mediator {
	public static boolean paused = false;
	private static PauseMediator registered = null;

	/**
	 * Registers one receiver for the process, on the application context.
	 */
	public static void register(ActiveLock activity) {
		if (registered == null) {
			registered = new PauseMediator();
			IntentFilter filter = new IntentFilter("com.bellator.pausemediator.pause_request");
			filter.addAction("com.bellator.pausemediator.pause");
			filter.addAction("com.bellator.pausemediator.resume");
			activity.getApplicationContext().registerReceiver(registered, filter);
		}
	}

	@Override
	public void pause(Context context, String pkg, String label) {
		Logger.log("PauseMediator paused by " + pkg + " " + label);
		paused = true;
		if (ActiveLock.instance != null)
			ActiveLock.instance.finish();
	}

	@Override
	public void resume(Context context) {
		Logger.log("PauseMediator resumed");
		paused = false;
	}
}
