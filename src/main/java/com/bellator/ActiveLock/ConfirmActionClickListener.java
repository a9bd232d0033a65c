package com.bellator.ActiveLock;

import android.content.DialogInterface;

class ConfirmActionClickListener implements DialogInterface.OnClickListener
{
	final ActiveLock activity;
	private final Tab action;

	ConfirmActionClickListener(ActiveLock activity, Tab action)
	{
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.clearTab(action);
	}

}
