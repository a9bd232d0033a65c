/*
 * Runs the feature-selection step. The constructor adds one checkable row per eligible tab, tagged
 * with its Tab and checked from whether the tab is shown, then resets every step toggle to
 * enabled. On next, onClick saves each row's state under the tab's pref name and mirrors it into
 * the matching step toggle. It advances only when at least one feature is checked.
 */
package com.bellator.ActiveLock;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bellator.ActiveLock.prefs.Prefs;

public class FeaturesStepListener extends StepClickListener {
	final GettingStarted screen;
    private LinearLayout featureContainer;
    
	FeaturesStepListener(GettingStarted screen, Activity activity) {
		super(screen);
		this.screen = screen;
		LayoutInflater inflater = activity.getLayoutInflater();
		featureContainer = (LinearLayout) activity.findViewById(ViewIds.itemContainer);
        FeatureToggleListener toggleListener = new FeatureToggleListener(this);
		for (Tab tab : Tab.values()) {
			// Skips the owner tab, special tabs, and the calls tab on devices without telephony.
			if (tab != Tab.owner && !(tab == Tab.calls && !Prefs.hasTelephony) && !(tab.isSpecial)) {
				CheckedTextView source = (CheckedTextView) inflater.inflate(LayoutIds.checkedItem, null);
				source.setTag(tab);
				source.setCompoundDrawablesWithIntrinsicBounds(tab.smallIconId, 0, 0, 0);
				source.setText(tab.getTitle());
				source.setChecked(tab.isShown());
				source.setOnClickListener(toggleListener);
				featureContainer.addView(source);
			}
		}
		
		// All steps start enabled; onClick turns off the ones whose feature is unchecked.
		for (FeatureToggle toggle : FeatureToggle.values()) {
			toggle.enabled = true;
		}
	}
	
	public void onClick(View view) {
		SharedPreferences.Editor editor = Prefs.prefs.edit();
		int enabledCount = 0;
		// Every child must be a row added in the constructor, since its tag is cast to Tab.
		for (int i=0; i<featureContainer.getChildCount(); i++) {
			CheckedTextView source = (CheckedTextView)featureContainer.getChildAt(i);
			Tab tab = (Tab) source.getTag();
			boolean enabled = source.isChecked();
			if (enabled) enabledCount++;
			editor.putBoolean(tab.prefName, enabled);
			// Only these five tabs map to a step toggle; other tabs are saved but change no
			// toggle.
			switch (tab) {
			case tasks:
				FeatureToggle.Tasks.enabled = enabled;
				break;
			case email: 
				FeatureToggle.Email.enabled = enabled;
				break;
			case feeds:
				FeatureToggle.Reader.enabled = enabled;
				break;
			case tweets:
				FeatureToggle.Twitter.enabled = enabled;
				break;
			case fb:
				FeatureToggle.Facebook.enabled = enabled;
			default:
				break;
			}
		}
		editor.commit();
		// With two or more features, the summary step stays. With exactly one, it is skipped and
		// the summary pref is turned off. With none, a toast is shown and the screen does not
		// advance, though the unchecked states were already committed.
		if (enabledCount > 0) {
			if (enabledCount >= 2) {
				FeatureToggle.Summary.enabled = true;
			} else {
				FeatureToggle.Summary.enabled = false;
				Prefs.prefs.edit().putBoolean("show_summary", false).commit();
			}
			screen.goToNext();
			// Clears the gettingStarted pref once a non-empty selection is accepted.
			Prefs.prefs.edit().putBoolean("gettingStarted", false).commit();
		} else {
			Toast.makeText(screen, StringIds.noFeatureSelected, Toast.LENGTH_LONG).show();
		}
    }
}
