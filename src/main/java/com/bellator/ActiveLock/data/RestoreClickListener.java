/*
 * Dialog button handler that runs a restore; unlike the backup handler, it does not refresh the
 * backup info afterwards.
 */
package com.bellator.ActiveLock.data;

import android.content.DialogInterface;

class RestoreClickListener implements DialogInterface.OnClickListener
{
	final BackupRestore restore;

	RestoreClickListener(BackupRestore br)
	{
		this.restore = br;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		restore.runBackupOrRestore(BackupAction.Restore);
	}
}
