/*
 * Dialog button handler that opens the GettingStarted screen over the activity; unlike the
 * account-setup handler, it leaves the current activity running.
 */
package com.bellator.ActiveLock;

import android.content.DialogInterface;
import android.content.Intent;

 class GettingStartedClickListener implements DialogInterface.OnClickListener
{
	final ActiveLock activity;
	
	 GettingStartedClickListener(ActiveLock activity)
	 {
		 this.activity = activity;
	 }
	 
	@Override
	public void onClick(DialogInterface dialog, int which)
		{
			activity.startActivity(new Intent(activity, GettingStarted.class));
		}

}
