/*
 * Delayed step that disables the system keyguard and switches the activity into locked mode,
 * unless the keyguard is already gone or an alarm is showing, in which case the activity just
 * finishes.
 */
package com.bellator.ActiveLock;

class KeyguardDisableRunnable implements Runnable
{
	final ActiveLock activity;
	
	KeyguardDisableRunnable(ActiveLock activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		if (!activity.keyguardManager.inKeyguardRestrictedInputMode())
		{
			Logger.log("STOPPING AFTER COUNTDOWN - KG already gone");
			activity.finish();
			return;
		}
		else if (App.isAlarmShowing(activity))
		{
			Logger.log("ActiveLock abort after delay due to alarm");
			activity.finish();
			return;
		}

		// Create the keyguard lock on first use
		if (activity.keyguardLock == null)
		{
			activity.keyguardLock = activity.keyguardManager.newKeyguardLock(activity.getPackageName());
		}
		// lockCount counts each disable made through the activity's keyguard lock, which is
		// created on first use and reused.
		activity.lockCount++;

		Logger.log("********* disable keyguard ************ " + activity.lockCount);

		activity.keyguardLock.disableKeyguard();

		// After locked mode is entered, pollRunnable is queued to run 3 seconds later.
		activity.enterLockedMode();

		// Schedule the poll runnable
		activity.handler.postDelayed(activity.pollRunnable, 3000);

	}
	
}
