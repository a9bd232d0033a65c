package com.bellator.ActiveLock.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bellator.ActiveLock.Logger;

/**
 * Launches the intent ActiveLock parked before it handed the unlock to the keyguard, once the
 * user is present. The intent is launched once, then cleared.
 */
public class UserPresentReceiver extends BroadcastReceiver {
	public static Intent resumeIntent = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.log("UserPresentReceiver " + intent.getAction());
		if (Intent.ACTION_USER_PRESENT.equals(intent.getAction()) && resumeIntent != null) {
			Intent launch = resumeIntent;
			resumeIntent = null;
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(launch);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
