/*
 * When the toggle on the Reorder screen changes, saves the tab order with the inverted flag and
 * reloads the list.
 */
package com.bellator.ActiveLock.prefs;

import android.widget.CompoundButton;

class ReorderToggleListener implements CompoundButton.OnCheckedChangeListener {
	final Reorder reorder;
	
	ReorderToggleListener(Reorder r) {
		reorder = r;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
		// Saving comes before loading so the reload reflects the new setting.
		reorder.saveTabs(!isChecked);
		reorder.loadTabs();
	}
}
