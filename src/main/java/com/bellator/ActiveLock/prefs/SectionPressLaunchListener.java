/*
 * Gates the section-press-launch option: while ads are visible, enabling it is refused with a
 * toast; otherwise the value is written to section_press_launches_app and the widgets are asked to
 * refresh.
 */
package com.bellator.ActiveLock.prefs;

import android.preference.Preference;
import android.view.View;
import android.widget.Toast;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.widgets.WidgetUpdateService;

class SectionPressLaunchListener implements Preference.OnPreferenceChangeListener {
	final Prefs prefs;

	SectionPressLaunchListener(Prefs _prefs) {
		prefs = _prefs;
	}

	@Override
	public boolean onPreferenceChange(Preference pref_, Object newValue) {
		boolean result = true;
		
		Boolean checked = (Boolean)newValue;
		// Disabling is always allowed, even while ads are visible.
		if (checked && App.adVisibility == View.VISIBLE) {
			Toast.makeText(prefs, StringIds.proOnlyLaunchOption, Toast.LENGTH_LONG).show();
			result = false;
		} else {
			// Written here because the listener runs before the preference saves, so the widget
			// update sees the new value.
			Prefs.prefs.edit().putBoolean("section_press_launches_app", checked).commit();
			WidgetUpdateService.startUpdate(Prefs.appContext);
		}
		
		return result;
	}
}
