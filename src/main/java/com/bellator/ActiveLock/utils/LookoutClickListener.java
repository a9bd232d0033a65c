/*
 * Positive-button handler for the promo dialog that opens LookoutPromo.lookoutIntent(true). From
 * the ActiveLock activity it uses runIntentUnchecked; other contexts start it with
 * FLAG_ACTIVITY_NEW_TASK, which a non-activity context requires.
 */
package com.bellator.ActiveLock.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.bellator.ActiveLock.ActiveLock;

class LookoutClickListener implements DialogInterface.OnClickListener
{
	private final Context context;

	LookoutClickListener(Context context)
	{
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		if (context instanceof ActiveLock)
		{
			((ActiveLock) context).runIntentUnchecked(LookoutPromo
					.lookoutIntent(true));
		}
		else
		{
			context.startActivity(LookoutPromo.lookoutIntent(true)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}

	}

}
