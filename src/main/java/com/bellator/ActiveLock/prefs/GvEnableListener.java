/*
 * Positive button of the dialog GvToggleListener shows when the GV option is switched on: it ticks
 * the checkbox itself and schedules a GV update through the parent's Prefs activity.
 */
package com.bellator.ActiveLock.prefs;

import android.content.DialogInterface;
import android.preference.CheckBoxPreference;

import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.data.AlarmService;
import com.bellator.ActiveLock.data.AlarmType;

class GvEnableListener implements DialogInterface.OnClickListener {
	final GvToggleListener parent;

	private final CheckBoxPreference preference;

	GvEnableListener(GvToggleListener _parent, CheckBoxPreference _preference) {
		parent = _parent;
		preference = _preference;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The change listener refused the original change, so the box becomes ticked only here,
		// after the user confirms.
		preference.setChecked(true);
		AlarmService.scheduleUpdate(parent.prefs, AlarmType.UpdateGV);
		Logger.debug("ShowGV == " + Prefs.prefs.getBoolean("show_gv", true));
	}
}
