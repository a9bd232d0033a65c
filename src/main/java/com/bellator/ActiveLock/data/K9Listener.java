/*
 * Schedules a K9 message update for every broadcast received, ignoring the intent's contents.
 */
package com.bellator.ActiveLock.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bellator.ActiveLock.Logger;

public class K9Listener extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.log("K9Listener.onReceive");

		AlarmService.scheduleUpdate(context, AlarmType.UpdateK9Msgs);
	}
}
