/*
 * Click handler on the Prefs screen; the Prefs activity serves as both the launching context and
 * the intent's package source.
 */
package com.bellator.ActiveLock.prefs;

import android.content.Intent;
import android.preference.Preference;

import com.bellator.ActiveLock.data.BackupRestore;

/**
 * Opens the backup and restore screen.
 */
class BackupPreferenceClickListener implements Preference.OnPreferenceClickListener {
	final Prefs prefs;

	BackupPreferenceClickListener(Prefs _prefs) {
		prefs = _prefs;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		prefs.startActivity(new Intent(prefs, BackupRestore.class));
		// Returning true marks the click as handled.
		return true;
	}
}
