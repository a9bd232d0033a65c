/*
 * Parses the new string value into EmailAdapter.maxLines. A non-numeric value such as "abc" is
 * logged and rejected, so the stored preference keeps its old value.
 */
package com.bellator.ActiveLock.prefs;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

import com.bellator.ActiveLock.adapter.EmailAdapter;

class MaxLinesListener 
implements OnPreferenceChangeListener {

	final Prefs prefs;
	
	MaxLinesListener(Prefs prefs) {
		this.prefs = prefs;
	}
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean result = false;
		try {
			EmailAdapter.maxLines = Integer.valueOf((String)newValue);
			result = true;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return result;
	}
}
