/*
 * The action names a tab. For sms and calls it cancels notification 0 and re-posts it through the
 * app's notify methods; for email it takes id, count and subject from the extras. Other tabs do
 * nothing.
 */
package com.bellator.ActiveLock.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.SubjectInfo;
import com.bellator.ActiveLock.Tab;

public class RepeatRingtoneReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// An action that names no tab makes `valueOf` throw; it isn't caught here.
		Tab tab = Tab.valueOf(intent.getAction());
		Logger.log("RepeatRingtoneReceiver: " + tab.toString());
		if (tab == Tab.sms) {
			App.cancelNotification(tab, 0, false);
			App.notifySmsIfNeeded(false);
		} else if (tab == Tab.email) {
			SubjectInfo info = new SubjectInfo(intent.getExtras());
			App.cancelNotification(tab, info.id, false);
			App.notifyNewEmailRepeating(info.id, info.count, info.subject, false);
		} else if (tab == Tab.calls) {
			App.cancelNotification(tab, 0, false);
			App.notifyMissedCalls(false);
		}
	}
}
