/*
 * Handles the Facebook on/off preference. Switching on starts an authorization flow with a
 * FacebookLoginCallback and leaves the box unchanged. Switching off cancels the Facebook update
 * alarm and logs out asynchronously.
 */
package com.bellator.ActiveLock.prefs;

import android.app.AlarmManager;
import android.content.Context;
import android.preference.Preference;

import com.bellator.ActiveLock.data.AlarmType;
import com.bellator.ActiveLock.data.FBReader;
import com.facebook.android.AsyncFacebookRunner;

class FacebookToggleListener implements Preference.OnPreferenceChangeListener {
	final Prefs prefs;
	FacebookToggleListener(Prefs p){
		prefs = p;
	}
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean result;
		Boolean bVal = (Boolean) newValue;
		final Context c = prefs;

		if (bVal == true) {
			Prefs.getFacebookClient().authorize(prefs, FBReader.facebookPermissions, new FacebookLoginCallback(prefs));
			// Returning false leaves the box unchecked while authorization runs.
			result = false;
		} else {
			AlarmManager am = (AlarmManager) Prefs.appContext.getSystemService(Context.ALARM_SERVICE);
			am.cancel(AlarmType.UpdateFB.createIntent());
			AsyncFacebookRunner fb_auth_helper = new AsyncFacebookRunner(Prefs.getFacebookClient());

			fb_auth_helper.logout(c, new FacebookLogoutCallback(this));
			// The off state is accepted at once, without waiting for the logout result.
			result = true;

		}
		return result;
	}
}
