package com.bellator.ActiveLock.prefs;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.widget.Toast;

import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.widgets.WidgetUpdateService;

/**
 * Stores the tab choices from a multi-choice dialog once it is confirmed, and refreshes the
 * widgets.
 */
class SummaryTabsOkListener implements DialogInterface.OnClickListener {
	final Prefs prefs;
	
	private final int count;
	private final boolean[] checked;
	private final String[] names;
	private final Tab[] items;
	private final CheckBoxPreference preference;

	SummaryTabsOkListener(Prefs _prefs, int _count, boolean[] _checked, String[] _names, Tab[] _items, CheckBoxPreference _preference) {
		prefs = _prefs;
		count = _count;
		checked = _checked;
		names = _names;
		items = _items;
		preference = _preference;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Reads checked as it stands when the button is pressed, after the user's toggles.
		SharedPreferences.Editor e = Prefs.prefs.edit();
		
		int checkCount = 0;
		// Only the first count entries are used, so count must not exceed the lengths of checked,
		// names and items.
		for (int i = 0; i < count; i++) {
			boolean isChecked = checked[i];
			Logger.debug(names[i] + " " + isChecked);
			if (isChecked) checkCount++;
				
			e.putBoolean(items[i].summaryKey, isChecked);
		}
		
		// With nothing chosen, the option itself is switched off and every default tab is cleared.
		// The user is told why.
		if (checkCount < 1) {
			preference.setChecked(false);
			for (Tab item : Prefs.defaultTabs) {
				e.putBoolean(item.summaryKey, false);
			}
			Toast.makeText(prefs, StringIds.noTabSelected, Toast.LENGTH_LONG).show();
		}

		// Commits before the update starts, so the widgets read the new values.
		e.commit();
		WidgetUpdateService.startUpdate(Prefs.appContext);
	}
}
