/*
 * Keeps a caller-owned boolean array in step with a multi-choice dialog by writing each tick or
 * untick at the item's index.
 */
package com.bellator.ActiveLock.prefs;

import android.content.DialogInterface;

class CheckedItemsListener implements DialogInterface.OnMultiChoiceClickListener {
	final Prefs prefs;
	private final boolean[] checkedItems;

	CheckedItemsListener(Prefs _prefs, boolean[] _checkedItems) {
		prefs = _prefs;
		checkedItems = _checkedItems;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// The array is the caller's own reference, so the caller reads the choices from it
		// afterwards; it must be at least as long as the item list.
		checkedItems[which] = isChecked;
	}
}
