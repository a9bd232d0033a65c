package com.bellator.ActiveLock.prefs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;

import com.bellator.ActiveLock.data.Accounts;

/**
 * Reinstalls the mail provider when the dialog button is pressed, with no receiver to be told of
 * the result.
 */
class MailProviderInstallListener implements DialogInterface.OnClickListener {
	private final Activity activity;
	
	MailProviderInstallListener(Activity _activity) {
		activity = _activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The cast fixes which overload receives the null.
		Accounts.installMailProvider(activity, (BroadcastReceiver) null);
	}	
}
