package com.bellator.ActiveLock.prefs;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;

/**
 * Opens the activity picker over launcher apps. The request code is the app's ordinal, which
 * Prefs.onActivityResult maps back to the ExternalApp.
 */
class ExternalAppClickListener implements Preference.OnPreferenceClickListener {
	final ExternalApp app;
	final PreferenceActivity prefs;

	ExternalAppClickListener(ExternalApp _app, PreferenceActivity _prefs) {
		app = _app;
		prefs = _prefs;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		prefs.startActivityForResult(new Intent(Intent.ACTION_PICK_ACTIVITY)
				.putExtra(Intent.EXTRA_INTENT, launcher), app.ordinal());
		return true;
	}
}
