/*
 * Clicking the attached preference starts the Reorder activity from the Prefs activity and
 * consumes the click.
 */
package com.bellator.ActiveLock.prefs;

import android.content.Intent;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

class OpenReorderListener
implements OnPreferenceClickListener {

	final Prefs prefs;
	
	OpenReorderListener(Prefs prefs) {
		this.prefs = prefs;
	}
	
	@Override
	public boolean onPreferenceClick(Preference pref) {						
		prefs.startActivity(new Intent(prefs,Reorder.class));
		return true;
	}
}
