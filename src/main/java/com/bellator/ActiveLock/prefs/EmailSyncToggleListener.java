/*
 * Cancels the pending email update alarm when email syncing is switched off. Switching on
 * schedules nothing here, and every change is accepted.
 */
package com.bellator.ActiveLock.prefs;

import android.app.AlarmManager;
import android.content.Context;
import android.preference.Preference;

import com.bellator.ActiveLock.data.AlarmType;

class EmailSyncToggleListener implements Preference.OnPreferenceChangeListener {
    final Prefs prefs;

    EmailSyncToggleListener(Prefs p) {
        prefs = p;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue is cast to Boolean, so this listener fits only a checkbox-style preference.
        if ((Boolean) newValue == false){
            AlarmManager am = (AlarmManager) Prefs.appContext.getSystemService(Context.ALARM_SERVICE);
            am.cancel(AlarmType.UpdateEmail.createIntent());
        }
        return true;
    }
}
