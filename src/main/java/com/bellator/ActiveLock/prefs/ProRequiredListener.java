/*
 * Shared change listener for options limited to the ad-free build: enabling one while ads are
 * visible is refused with a toast; otherwise it is accepted and an informational dialog is shown.
 */
package com.bellator.ActiveLock.prefs;

import android.app.AlertDialog;
import android.preference.Preference;
import android.view.View;
import android.widget.Toast;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.StringIds;

class ProRequiredListener implements Preference.OnPreferenceChangeListener {
	final Prefs prefs;

	ProRequiredListener(Prefs _prefs) {
		prefs = _prefs;
	}

	@Override
	public boolean onPreferenceChange(Preference pref_, Object newValue) {
		boolean result = true;
		
		Boolean checked = (Boolean)newValue;
		// Unticking is never blocked and shows nothing.
		if (checked) {
			if (App.adVisibility == View.VISIBLE) {
				Toast.makeText(prefs, StringIds.proOnlyFeature, Toast.LENGTH_LONG).show();
				result = false;
			} else {
		        // This dialog only informs; the change is already accepted because the method
		        // returns true.
		        new AlertDialog.Builder(prefs).setTitle(
		                StringIds.featureEnabledTitle).setMessage(
		                        StringIds.featureEnabledMessage).setPositiveButton(
		                                StringIds.ok, null).create().show();
			}
		}
		
		return result;
	}
}
