/*
 * Watchdog that checks whether the lock activity gained focus: if the instance exists but has no
 * focus and no menu is open, it schedules a restart broadcast and kills its own process.
 */
package com.bellator.ActiveLock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.bellator.ActiveLock.prefs.Prefs;

class FocusCheckRunnable implements Runnable
{
	final ActiveLock activity;
	
	FocusCheckRunnable(ActiveLock activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		Logger.log("Checking for focus");
		if (ActiveLock.instance != null)
		{
			if (ActiveLock.hasFocus)
			{
				Prefs.prefs.edit().putBoolean("restarting", false).commit();
			}
			else if (!ActiveLock.menuShown)
			{
				// The persisted restarting flag allows one restart attempt: it is set before the
				// kill and cleared only when a later check finds focus, so a second failure does
				// not loop.
				if (!Prefs.prefs.getBoolean("restarting", false))
				{
					Prefs.prefs.edit().putBoolean("restarting", true).commit();
					Logger.log("***************   FAILED TO GAIN FOCUS - restarting");
					AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
					Intent intent = new Intent();
					intent.setAction("com.bellator.restart");
					PendingIntent pendingIntent = PendingIntent.getBroadcast(activity.getApplicationContext(), 0,
							intent, 0);
					// The restart broadcast fires 500 ms of elapsed real time after scheduling and
					// wakes the device if needed.
					mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 500, pendingIntent);
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		}
	}

}
