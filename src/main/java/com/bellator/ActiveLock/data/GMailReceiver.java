/*
 * On any broadcast, starts a phone-database message update if gmail accounts exist and schedules
 * an email update if get_from_google accounts exist. Both, one or neither can happen, depending on
 * the two counts.
 */
package com.bellator.ActiveLock.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bellator.ActiveLock.Logger;

public class GMailReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.log("GMailReceiver onReceive " + intent.getAction());

		if (AccountType.gmail.count > 0) {
			Intent i = new Intent(context, AlarmService.class);
			i.setAction(AlarmType.UpdatePhoneDBMsgs.toString());
			context.startService(i);
		}

		if (AccountType.get_from_google.count > 0) {
			AlarmService.scheduleUpdate(context, AlarmType.UpdateEmail);
		}
	}
}
