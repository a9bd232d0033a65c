/*
 * Forwards each received broadcast to AlarmService by starting it with the same action, so the
 * service decides what the alarm means.
 */
package com.bellator.ActiveLock.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bellator.ActiveLock.Logger;

public class AlarmReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Logger.log("AlarmReceiver: onReceive()");
		context.startService(new Intent(context, AlarmService.class).setAction(intent.getAction()));
	}

}
