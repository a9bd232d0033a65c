package com.bellator.ActiveLock.prefs;

import android.app.AlarmManager;
import android.content.Context;
import android.preference.Preference;

import com.bellator.ActiveLock.data.AlarmType;
import com.bellator.ActiveLock.data.FBReader;

/**
 * Switching on starts the Facebook login; switching off cancels Facebook updates.
 */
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
			Prefs.getFacebookClient().a(prefs, FBReader.facebookPermissions, new FacebookLoginCallback(prefs));
			// The change is refused here, so the box stays unchecked for now.
			result = false;
		} else {
			AlarmManager am = (AlarmManager) Prefs.appContext.getSystemService(Context.ALARM_SERVICE);
			// The Facebook update alarm is cancelled before the calls below run.
			am.cancel(AlarmType.UpdateFB.createIntent());
			com.a.a.a_2 fb_auth_helper = new com.a.a.a_2(Prefs.getFacebookClient());

			fb_auth_helper.a(c, new FacebookLogoutCallback(this));
			// Switching off is accepted at once.
			result = true;

		}
		return result;
	}
}
