package com.bellator.ActiveLock.lockscreen;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bellator.ActiveLock.Logger;

/**
 * Asks the system to dismiss the keyguard. When that succeeds the intent parked in
 * UserPresentReceiver.resumeIntent is launched; otherwise it stays parked for
 * UserPresentReceiver. In every case the activity finishes.
 */
public class Unlock extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		km.requestDismissKeyguard(this, new DismissCallback());
	}

	class DismissCallback extends KeyguardManager.KeyguardDismissCallback {
		@Override
		public void onDismissSucceeded() {
			Logger.log("Unlock: keyguard dismissed");
			Intent launch = UserPresentReceiver.resumeIntent;
			UserPresentReceiver.resumeIntent = null;
			if (launch != null) {
				try {
					startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			finish();
		}

		@Override
		public void onDismissCancelled() {
			finish();
		}

		@Override
		public void onDismissError() {
			finish();
		}
	}
}
