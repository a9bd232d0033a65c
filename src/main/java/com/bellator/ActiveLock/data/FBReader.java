/*
 * Runs one Facebook feed update. `run` marks the fb tab locked, sets the shared status to Error,
 * creates a `FacebookFeedCallback` for the stored context, and then unlocks the tab. `Reconnect`
 * is a no-display activity that starts Facebook authorization and forwards the activity result
 * back to the client.
 */
package com.bellator.ActiveLock.data;

import android.content.Context;

import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.Tab;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.bellator.ActiveLock.prefs.Prefs;

public class FBReader extends Task implements Runnable {

	static SyncStatus status = SyncStatus.OK;

	private Context context;

	public static final String facebookPermissions[] = { "read_stream", "offline_access" };

	FBReader(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		try {
			Logger.log("Start FB update");
			Tab.fb.isLocked = true;
			// Status is set to Error before the callback is created; `run` itself never sets it
			// back to OK.
			status = SyncStatus.Error;
			new FacebookFeedCallback(this.context, false); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Placed after the catch, so the tab is unlocked even when creating the callback throws.
		Tab.fb.isLocked = false;
		Logger.log("Done FB update");
	}

	public static SyncStatus getStatus() {
		return status;
	}

	public static class Reconnect extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// so the activity doesn't remain visible
			super.setTheme(android.R.style.Theme_NoDisplay);
			super.onCreate(savedInstanceState);
			Logger.log("Reconnect.onCreate");
			Prefs.getFacebookClient().authorize(this, FBReader.facebookPermissions, new ReconnectListener(this));
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			Logger.log("Reconnect.onActivityResult");
			// Forwarding the result lets the Facebook client finish the authorization begun in
			// `onCreate`.
			Prefs.getFacebookClient().authorizeCallback(requestCode, resultCode, data);
		}
	}
}
