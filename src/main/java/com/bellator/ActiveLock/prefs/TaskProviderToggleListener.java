/*
 * Decides whether checking the tasks box may take effect; it needs an installed task provider and
 * a usable tasks add-on. With no installed provider the chooser opens, and with no add-on an
 * install dialog appears; in both cases the box stays unchecked. Unchecking is always allowed.
 */
package com.bellator.ActiveLock.prefs;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.bellator.ActiveLock.StringIds;

class TaskProviderToggleListener implements Preference.OnPreferenceChangeListener {
	final Prefs prefs;
	private final CheckBoxPreference checkBox;
	private final TaskProviderCallback callback;

	TaskProviderToggleListener(Prefs prefs, CheckBoxPreference toggle, TaskProviderCallback cb){
		this.prefs = prefs;
		checkBox = toggle;
		callback = cb;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean result;
		boolean selected = (Boolean) newValue;
		if (selected){
			// When selectInstalled is false, the user must pick a provider, and the callback
			// updates the box after the pick.
			if (TaskProvider.selectInstalled()){
				checkBox.setSummary(prefs.getString(StringIds.task_provider_label) +
						" " + TaskProvider.getCurrent().label);
				if (Prefs.hasTasksAddon()){
					// An add-on below v11 gets the install dialog and the box stays unchecked.
					result = !prefs.ensureTasksAddon(checkBox);
				} else {
					// No add-on is present: the install dialog receives the checkbox and the
					// change is refused.
					prefs.showInstallDialog(prefs.getString(StringIds.tasks_addon_title),
							prefs.getString(StringIds.tasks_addon_message),
							prefs.getString(StringIds.tasks_addon_button), checkBox);
					result = false;
				}
			} else {
				TaskProvider.showChooser(prefs, callback);
				result = false;
			}
		} else {
			result = true;
		}
		return result;
	}
}
