/*
 * Dialog button handler that runs a backup and then refreshes the shown backup info so it reflects
 * the new files.
 */
package com.bellator.ActiveLock.data;

import android.content.DialogInterface;

class BackupClickListener implements DialogInterface.OnClickListener
{
	final BackupRestore restore;
	

	BackupClickListener(BackupRestore br)
	{
		this.restore = br;
	}
	
	
	public void onClick(DialogInterface dialog, int which)
	{
		restore.runBackupOrRestore(BackupAction.Backup);
		restore.refreshBackupInfo();
	}
}
