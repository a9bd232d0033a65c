/*
 * Clicking the attached preference opens the Prefs summary tab picker. The summary checkbox is
 * passed along so the picker can untick it when no tabs are shown. The click is always consumed.
 */
package com.bellator.ActiveLock.prefs;

import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

class ChooseSummaryTabsListener 
implements OnPreferenceClickListener {

	final Prefs prefs;
	private final CheckBoxPreference summaryCheckbox;
	
	ChooseSummaryTabsListener(Prefs prefs,CheckBoxPreference summaryCheckbox) {
		this.prefs = prefs;
		this.summaryCheckbox = summaryCheckbox;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		prefs.showTabPicker(summaryCheckbox);
		return true;
	}
}
