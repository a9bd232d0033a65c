/*
 * Deletes the preferences, database and fbPrefsBackupFile backups when each exists, refreshing the
 * backup info once the preferences file is gone. Any exception is logged and shown as a toast.
 */
package com.bellator.ActiveLock.data;

import android.content.DialogInterface;
import android.widget.Toast;

import com.bellator.ActiveLock.StringIds;

class DeleteBackupClickListener implements DialogInterface.OnClickListener
{
	final BackupRestore restore;

	DeleteBackupClickListener(BackupRestore br)
	{
		this.restore = br;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		try {
			if ((BackupRestore.prefsBackupFile).exists())
			{
				(BackupRestore.prefsBackupFile).delete();
				// Only this file triggers a refresh, so the info is refreshed before the other two
				// files are removed.
				restore.refreshBackupInfo();
			}
			
			if ((BackupRestore.dbBackupFile).exists())
				(BackupRestore.dbBackupFile).delete();
			
			if ((BackupRestore.fbPrefsBackupFile).exists())
				(BackupRestore.fbPrefsBackupFile).delete();
		} catch(Exception e) {
			e.printStackTrace();
			Toast.makeText(restore, StringIds.deleteFailed, Toast.LENGTH_LONG).show();
		}
	}
}
