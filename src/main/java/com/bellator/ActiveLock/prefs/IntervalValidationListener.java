/*
 * Rejects an interval value that is not a whole number of at least 1, showing a toast and keeping
 * the old value.
 */
package com.bellator.ActiveLock.prefs;

import android.preference.Preference;
import android.widget.Toast;

import com.bellator.ActiveLock.StringIds;

class IntervalValidationListener implements Preference.OnPreferenceChangeListener {
    final Prefs prefs;

    IntervalValidationListener(Prefs prefs) {
        this.prefs = prefs;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean valid = true;

        try {
            // Example: "0" or "-5" fail the range check, while "abc" or "" throw
            // NumberFormatException; both cases reject the value.
            int val = Integer.valueOf((String) newValue);
            if (val < 1) {
                valid = false;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            valid = false;
        }
        if (!valid) {
            Toast.makeText(Prefs.appContext, StringIds.invalid_interval,
                    Toast.LENGTH_LONG).show();
        }
        return valid;
    }

}
