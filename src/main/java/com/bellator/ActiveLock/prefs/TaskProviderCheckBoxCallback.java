/*
 * Shows a chosen task provider on a checkbox preference: the box is checked only when the provider
 * is installed, and the summary carries the provider label.
 */
package com.bellator.ActiveLock.prefs;

import android.preference.CheckBoxPreference;

import com.bellator.ActiveLock.StringIds;

class TaskProviderCheckBoxCallback implements TaskProviderCallback {
	final Prefs prefs;
	private final CheckBoxPreference checkBox;
	
	TaskProviderCheckBoxCallback(Prefs prefs, CheckBoxPreference toggle){
		this.prefs = prefs;
		checkBox = toggle;
	}
	
	@Override
	public void onProviderSelected(TaskProvider provider, boolean installed){
		checkBox.setChecked(installed);
		// Example summary: the task-provider label text, a space, then the provider's label.
		checkBox.setSummary(prefs.getString(StringIds.task_provider_label) +
				" " + provider.label);
	}
}
