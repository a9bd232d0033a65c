/*
 * Any change to the attached preference shows a short toast over the Prefs activity and is always
 * accepted. The listener itself changes no orientation setting.
 */
package com.bellator.ActiveLock.prefs;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.widget.Toast;

import com.bellator.ActiveLock.StringIds;

class ForcePortraitListener 
implements OnPreferenceChangeListener {
	final Prefs prefs;

	ForcePortraitListener(Prefs prefs) {
		this.prefs = prefs;
	}

	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue) {
		Toast.makeText(prefs, StringIds.force_portrait_changed, 
				Toast.LENGTH_SHORT).show();		
		return true;
	}	
}
