/*
 * Dialog button handler that runs an optional preliminary task and then passes its intent to the
 * activity's unlockAndLaunch; a null runnable is skipped and the launch still happens.
 */
package com.bellator.ActiveLock;

import android.content.DialogInterface;
import android.content.Intent;

class RunAndLaunchClickListener implements DialogInterface.OnClickListener
{
	
	final ActiveLock activity;
	private final Runnable runnable;
	private final Intent intent;

	RunAndLaunchClickListener(ActiveLock activity, Runnable runnable, Intent intent)
	{
		this.activity = activity;
		this.runnable = runnable;
		this.intent = intent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (runnable != null)
		{
			runnable.run();
		}
		activity.unlockAndLaunch(intent);
	}

}
