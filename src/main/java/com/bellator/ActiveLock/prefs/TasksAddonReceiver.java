/*
 * Receiver that TasksAddonRegistrar hands to Prefs.openTasksAddonInstall; when a received intent's
 * data string names the add-on package, it ticks the add-on checkbox.
 */
package com.bellator.ActiveLock.prefs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;

import com.bellator.ActiveLock.Logger;

class TasksAddonReceiver extends BroadcastReceiver {
	final TasksAddonRegistrar registrar;
	private final CheckBoxPreference preference;
	
	TasksAddonReceiver(TasksAddonRegistrar _registrar, CheckBoxPreference _preference) {
		registrar = _registrar;
		preference = _preference;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing data string makes the contains call throw; the catch prints the error and
		// leaves the box unchanged.
		try {
			String packageInstalled = intent.getDataString();
			Logger.debug("packageInstalled: " + packageInstalled);
			// This is a substring match, so a data string such as
			// "package:com.bellator.tasksaddon" counts.
			if (packageInstalled.contains("com.bellator.tasksaddon")) {
				preference.setChecked(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
