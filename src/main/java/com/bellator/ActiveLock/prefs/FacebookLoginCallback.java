/*
 * Handles the outcome of the Facebook login dialog. On success it saves the session, ticks the
 * Facebook tab option on the Prefs screen and schedules a Facebook update alarm. Errors are only
 * printed, and a cancel is only logged.
 */
package com.bellator.ActiveLock.prefs;

import android.os.Bundle;

import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.data.AlarmService;
import com.bellator.ActiveLock.data.AlarmType;
import com.bellator.ActiveLock.data.FacebookSession;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

final class FacebookLoginCallback implements Facebook.DialogListener {
	final Prefs prefs;
	
	FacebookLoginCallback(Prefs _prefs) {
		prefs = _prefs;
	}
	
	@Override
	public void onComplete(Bundle values) {
		Logger.debug("FB login success");
		FacebookSession.saveSession(Prefs.getFacebookClient(), Prefs.appContext);
		
		// Ticking the box goes through the preference; the next line reads show_facebook_tab back
		// to log the stored value.
		prefs.facebookTab.setChecked(true);
		Logger.debug("ShowFacebookTab " + Prefs.prefs.getBoolean("show_facebook_tab", false));
		
		AlarmService.scheduleUpdate(prefs, AlarmType.UpdateFB);
	}

	@Override
	public void onFacebookError(FacebookError error) {
		error.printStackTrace();
	}

	@Override
	public void onError(DialogError error) {
		error.printStackTrace();
	}

	@Override
	public void onCancel() {
		Logger.debug("FB login cancelled");
	}
}
