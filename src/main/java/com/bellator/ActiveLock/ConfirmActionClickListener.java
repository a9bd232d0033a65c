package com.bellator.ActiveLock;

import android.content.DialogInterface;

class ConfirmActionClickListener implements DialogInterface.OnClickListener
{
	final ActiveLock activity;
	private final di action;

	ConfirmActionClickListener(ActiveLock activity, di action)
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
