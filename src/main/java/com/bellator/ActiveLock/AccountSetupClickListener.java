/*
 * Dialog button handler that syncs all accounts, then opens the GettingStarted screen and finishes
 * the current activity, so the sync is requested before the screen changes.
 */
package com.bellator.ActiveLock;

import android.content.DialogInterface;
import android.content.Intent;

import com.bellator.ActiveLock.data.Accounts;

class AccountSetupClickListener implements DialogInterface.OnClickListener
{
	final ActiveLock activity;
	
	AccountSetupClickListener(ActiveLock activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Accounts.syncAllAccounts(activity);
		
		activity.startActivity(new Intent(activity, GettingStarted.class));
		
		activity.finish();
		
	}

}
