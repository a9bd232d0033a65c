/*
 * Handles the Twitter on/off preference. Switching on clears the stored Twitter credentials and
 * opens an auth dialog, passing it a TwitterCheckRunnable that checks the box when run. Switching
 * off cancels the tweet update alarm.
 */
package com.bellator.ActiveLock.prefs;

import android.app.AlarmManager;
import android.content.Context;
import android.preference.Preference;

import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.data.AlarmType;
import com.bellator.ActiveLock.data.TwitterAuthDialog;

class TwitterToggleListener implements Preference.OnPreferenceChangeListener {
	final Prefs prefs;
	TwitterToggleListener(Prefs p){
		prefs = p;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean result;
		Boolean bVal = (Boolean) newValue;
		Logger.debug("showTwitter onChange " + newValue);

		if (bVal) {
			// putString with null removes these keys in SharedPreferences, so no saved login is
			// left behind.
			Prefs.prefs
					.edit()
					.putString("twitter_username", null)
					.putString("twitter_password", null)
					.commit();
			new TwitterAuthDialog(prefs, new TwitterCheckRunnable(this)).show();
			// The box stays unchecked here; it is checked only by the runnable.
			result = false;
		} else {
			AlarmManager am = (AlarmManager) Prefs.appContext
					.getSystemService(Context.ALARM_SERVICE);
			am.cancel(AlarmType.UpdateTweets.createIntent());
			result = true;
		}
		return result;
	}
}
