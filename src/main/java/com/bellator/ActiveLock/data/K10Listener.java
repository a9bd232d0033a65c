/*
 * Schedules a K10 message update for every broadcast received, ignoring the intent's contents.
 */
package com.bellator.ActiveLock.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bellator.ActiveLock.Logger;

public class K10Listener extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.log("K10Listener.onReceive");

		AlarmService.scheduleUpdate(context, AlarmType.UpdateK10Msgs);
	}
}
