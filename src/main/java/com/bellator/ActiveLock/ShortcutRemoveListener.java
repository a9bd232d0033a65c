package com.bellator.ActiveLock;

import android.content.DialogInterface;
import android.view.View;

class ShortcutRemoveListener implements DialogInterface.OnClickListener {

	final ShortcutBar bar;
	private final View view;

	/**
	 * Removes a shortcut view from the shortcut layout as well as from the preferences string
	 * 
	 * @param view the view to remove
	 */
	ShortcutRemoveListener(ShortcutBar bar, View view) {
		this.bar = bar;
		this.view = view;
	}

	/**
	 * Runs only for the dialog's OK button; the view leaves the layout first, then the entry named
	 * by its tag leaves the preference.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		bar.shortcutLayout.removeView(view);
		String componentString = (String) view.getTag();
		bar.removeShortcut(componentString);
	}

}
