/*
 * Accepts every change to the preference it is attached to and asks WidgetUpdateService to refresh
 * the widgets.
 */
package com.bellator.ActiveLock.prefs;

import android.preference.Preference;

import com.bellator.ActiveLock.widgets.WidgetUpdateService;

class WidgetRefreshListener implements Preference.OnPreferenceChangeListener {
	final Prefs prefs;

	WidgetRefreshListener(Prefs _prefs) {
		prefs = _prefs;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		WidgetUpdateService.startUpdate(Prefs.appContext);
		// Returning true lets the preference save the new value.
		return true;
	}
}
