/*
 * Opens the task provider chooser when its preference is clicked, unless Prefs.ensureTasksAddon
 * takes over the checkbox first.
 */
package com.bellator.ActiveLock.prefs;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

class TaskProviderClickListener implements Preference.OnPreferenceClickListener {
    final Prefs prefs;
    private final CheckBoxPreference checkBox;
    private final TaskProviderCallback callback;

    TaskProviderClickListener(Prefs prefs, CheckBoxPreference toggle, TaskProviderCallback cb) {
        this.prefs = prefs;
        checkBox = toggle;
        callback = cb;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A true result means ensureTasksAddon has shown its install dialog for the add-on, so the
        // chooser is skipped.
        if (!prefs.ensureTasksAddon(checkBox)) {
            TaskProvider.showChooser(prefs, callback);
        }
        return true;
    }
}
