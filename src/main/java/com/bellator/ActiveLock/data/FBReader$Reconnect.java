package com.bellator.ActiveLock.data;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.prefs.Prefs;

public class FBReader$Reconnect extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// so the activity doesn't remain visible
		super.setTheme(android.R.style.Theme_NoDisplay);
		super.onCreate(savedInstanceState);
		Logger.log("Reconnect.onCreate");
		Prefs.getPushClient().authorize(this, FBReader.facebookPermissions, new ReconnectListener(this));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.log("Reconnect.onActivityResult");
		Prefs.getPushClient().handleActivityResult(requestCode, resultCode, data);
	}
}
