/*
 * Selects whether runBackupOrRestore writes a backup or restores from one.
 */
package com.bellator.ActiveLock.data;

enum BackupAction
{
	Backup,
	Restore
}
