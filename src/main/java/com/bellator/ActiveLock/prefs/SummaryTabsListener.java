/*
 * Reacts to the summary checkbox. Turning it on opens the tab picker only when no default tab has
 * summary enabled. Turning it off clears the summary flag on every default tab. In both cases a
 * widget update is started and the change is accepted.
 */
package com.bellator.ActiveLock.prefs;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.widgets.WidgetUpdateService;

class SummaryTabsListener 
implements OnPreferenceChangeListener {

	final Prefs prefs;
	private final CheckBoxPreference summaryCheckbox;
	
	SummaryTabsListener(Prefs prefs,CheckBoxPreference summaryCheckbox) {
		this.prefs = prefs;
		this.summaryCheckbox = summaryCheckbox;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean active = (Boolean) newValue;
		if (active) {
			int count = 0;
			for (Tab t : Prefs.defaultTabs) {
				if (t.isSummaryEnabled()) {
					count++;
				}
			}
			if (count < 1) {
				prefs.showTabPicker(summaryCheckbox);
			}
		} else {
			SharedPreferences.Editor e = Prefs.prefs.edit();
			for (Tab t : Prefs.defaultTabs) {
				e.putBoolean(t.summaryKey, false);
			}
			e.commit();
		}
		WidgetUpdateService.startUpdate(Prefs.appContext);
		return true;
	}
}
