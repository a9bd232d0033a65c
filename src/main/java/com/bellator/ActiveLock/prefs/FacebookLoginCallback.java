package com.bellator.ActiveLock.prefs;

import android.os.Bundle;

import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.data.AlarmService;
import com.bellator.ActiveLock.data.AlarmType;
import com.bellator.ActiveLock.data.FacebookSession;

/**
 * Receives the login outcome. Only success changes any state.
 */
final class FacebookLoginCallback implements com.a.a.h {
	final Prefs prefs;
	
	FacebookLoginCallback(Prefs _prefs) {
		prefs = _prefs;
	}
	
	@Override
	public void a(Bundle values) {
		Logger.debug("FB login success");
		// The session is saved before the tab is ticked and before updates are scheduled, so the
		// update can use it.
		FacebookSession.saveSession(Prefs.getFacebookClient(), Prefs.appContext);
		
		prefs.facebookTab.setChecked(true);
		Logger.debug("ShowFacebookTab " + Prefs.prefs.getBoolean("show_facebook_tab", false));
		
		AlarmService.scheduleUpdate(prefs, AlarmType.UpdateFB);
	}

	@Override
	public void a(com.a.a.l error) {
		// Failures are only printed, and the tab stays as it was.
		error.printStackTrace();
	}

	@Override
	public void a(com.a.a.e error) {
		error.printStackTrace();
	}

	@Override
	public void a() {
		Logger.debug("FB login cancelled");
	}
}
