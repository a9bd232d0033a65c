/*
 * Resets the Reorder screen: drops any held tab, clears the pending label, restores the tab order
 * and reloads the list.
 */
package com.bellator.ActiveLock.prefs;

import android.view.View;

import com.bellator.ActiveLock.Tab;

class ResetOrderListener implements View.OnClickListener {
	final Reorder reorder;
	
	ResetOrderListener(Reorder _reorder) {
		reorder = _reorder;
	}
	
	@Override
	public void onClick(View arg0) {
		reorder.heldTab = null;
		reorder.pendingLabel.setText("");
		reorder.pendingLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		// Tab.values() supplies declaration order, passed with the owner toggle's current state.
		Tab.putTabsInOrder(Tab.values(), reorder.ownerToggle.isChecked());
		reorder.loadTabs();
	}
}
