/*
 * When its preference is clicked, opens the market entry "ExecAssist" through
 * ActiveLock.openMarket, passing along the ads flag, and reports the click as handled.
 */
package com.bellator.ActiveLock.prefs;

import android.preference.Preference;

import com.bellator.ActiveLock.ActiveLock;

class ExecAssistClickListener implements Preference.OnPreferenceClickListener {
    final Prefs prefs;

    ExecAssistClickListener(Prefs p) {
        prefs = p;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ActiveLock.openMarket(prefs, ActiveLock.adsEnabled, "ExecAssist");
        return true;
    }
}
