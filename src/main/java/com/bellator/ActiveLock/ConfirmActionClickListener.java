/*
 * Dialog button handler that confirms a pending action by asking the activity to clear the tab it
 * was created with.
 */
package com.bellator.ActiveLock;

import android.content.DialogInterface;

class ConfirmActionClickListener implements DialogInterface.OnClickListener
{
	final ActiveLock activity;
	private final Tab tab;

	ConfirmActionClickListener(ActiveLock activity, Tab tab)
	{
		this.activity = activity;
		this.tab = tab;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.clearTab(tab);
	}

}
