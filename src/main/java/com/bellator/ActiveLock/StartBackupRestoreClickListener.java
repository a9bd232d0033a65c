/*
 * Dialog button handler that clears the persisted gettingStarted flag, opens the BackupRestore
 * screen and finishes the current activity. The flag is committed before the new screen is
 * started.
 */
package com.bellator.ActiveLock;

import android.content.DialogInterface;
import android.content.Intent;

import com.bellator.ActiveLock.data.BackupRestore;
import com.bellator.ActiveLock.prefs.Prefs;

class StartBackupRestoreClickListener implements DialogInterface.OnClickListener
{
	final ActiveLock activity;
	
	StartBackupRestoreClickListener(ActiveLock activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Prefs.prefs.edit().putBoolean("gettingStarted", false).commit();	
		activity.startActivity(new Intent(activity, BackupRestore.class));		
		
		activity.finish();
		
	}

}
