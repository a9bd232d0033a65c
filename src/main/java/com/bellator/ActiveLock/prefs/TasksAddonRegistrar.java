/*
 * Dialog button handler that creates a TasksAddonReceiver for the add-on checkbox, stores it in
 * prefs.packageReceiver and passes it to Prefs.openTasksAddonInstall.
 */
package com.bellator.ActiveLock.prefs;

import android.content.DialogInterface;
import android.preference.CheckBoxPreference;

class TasksAddonRegistrar implements DialogInterface.OnClickListener {
	final Prefs prefs;
	
	private final CheckBoxPreference preference;

	TasksAddonRegistrar(Prefs _prefs, CheckBoxPreference _preference) {
		prefs = _prefs;
		preference = _preference;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The receiver is stored on the activity before use, so Prefs keeps a reference to it
		// after this call.
		prefs.packageReceiver = new TasksAddonReceiver(this, preference);
		Prefs.openTasksAddonInstall(prefs, prefs.packageReceiver);			
	}
}
