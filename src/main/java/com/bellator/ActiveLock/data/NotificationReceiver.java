/*
 * Handles taps on the app's notifications. Launch intents carry the tab in the action as the
 * launch prefix plus the tab's `toString`. The receiver strips the prefix, finds the tab with
 * `valueOf`, launches it and stops its repeating ringtone. The clear action cancels all
 * notifications, and actions matching neither are ignored.
 */
package com.bellator.ActiveLock.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.prefs.Prefs;

public class NotificationReceiver extends BroadcastReceiver {
	
	public static String launchAction = "Launch", clearAction = "Clear";

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		// A null action is ignored.
		if (action != null) {

			Logger.log("NotificationReceiver " + action);
			
			try {
				if (action.startsWith(launchAction)) {
					// Example: a tab whose `toString` is "sms" gives action "Launchsms", and the
					// substring "sms" is passed to `valueOf`. An unknown name throws and is caught
					// below.
					Tab tab = Tab.valueOf(action.substring(launchAction.length()));
					tab.launch();
					App.cancelRepeatingRingtone(tab);
				} else if (clearAction.equals(action)) {
					App.cancelAllNotifications();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static Intent launchIntent(Tab tab) {
		return new Intent(Prefs.appContext, NotificationReceiver.class).setAction(launchAction + tab.toString());
	}

	public static Intent clearIntent() {
		return new Intent(Prefs.appContext, NotificationReceiver.class).setAction(clearAction);
	}
}
