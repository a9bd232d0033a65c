/*
 * Names the scheduled update jobs; each constant builds a broadcast PendingIntent to AlarmReceiver
 * whose action is the constant's name.
 */
package com.bellator.ActiveLock.data;

import android.app.PendingIntent;
import android.content.Intent;

import com.bellator.ActiveLock.prefs.Prefs;

public enum AlarmType
{
	UpdateCalendar,
	UpdateEmail,
	UpdateFeeds,
	UpdateTweets,
	UpdateFB,
	Prune,
	UpdatePhoneDBMsgs,
	UpdateK9Msgs,
	UpdateK10Msgs,
	UpdateEEMsgs,
	UpdateTDMsgs,
	GetEMailFromProvider,
	UpdateIfNeeded,
	UpdateGV;


	public PendingIntent createIntent()
	{
		Intent i = new Intent(Prefs.appContext, AlarmReceiver.class);
		// The per-constant action keeps the PendingIntents distinct even though all use request
		// code 0.
		i.setAction(toString());
		return PendingIntent.getBroadcast(Prefs.appContext, 0, i, 0);
	}
}
