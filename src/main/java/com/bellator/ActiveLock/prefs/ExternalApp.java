/*
 * Lists the external apps the lock screen can launch, each keyed in shared preferences by its
 * constant name. A stored value is a flattened component name. getLaunchIntent prefers that stored
 * component and otherwise falls back to a fixed launch intent for the known mail apps.
 * bindPreference and updateSummary link each constant to the preference with the same key; its
 * summary names the action and the app that would start.
 */
package com.bellator.ActiveLock.prefs;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.data.TouchDownProvider;

public enum ExternalApp {
	feed_reader, fb_app, twitter_app, voicemail_app, gmail_app, k9_app, k10_app, ee_app, td_app, popimap_app, calendar_app, sms_app, dialer_app;

	public Intent getLaunchIntent() {
		// A stored choice takes precedence over the built-in defaults below. If building the
		// intent throws, the code falls through to those defaults.
		if (Prefs.prefs.contains(toString())) {
			try {
				return new Intent("android.intent.action.MAIN")
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.setComponent(getComponentName());
			} catch (Exception e) {
				// fall back to the default app below
			}
		}
		PackageManager pm = Prefs.appContext.getPackageManager();
		try {
			// Only gmail_app, k9_app, k10_app, ee_app and td_app have defaults. Every other
			// constant falls out of the switch and returns null.
			switch (this) {
			case gmail_app:
				return pm.getLaunchIntentForPackage("com.google.android.gm");
			case k9_app:
				return pm.getLaunchIntentForPackage("com.fsck.k9");
			case k10_app:
				return pm.getLaunchIntentForPackage("com.kaitenmail");
			case ee_app:
				return pm.getLaunchIntentForPackage("com.qs.enhancedemail");
			case td_app:
				return TouchDownProvider.findTouchDownIntent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	ComponentName getComponentName() {
		// The stored string is in the package/class form that unflattenFromString parses.
		String componentName = Prefs.prefs.getString(toString(), "");
		return ComponentName.unflattenFromString(componentName);
	}

	void bindPreference(final PreferenceActivity prefs) {
		final Preference pref = prefs.findPreference(toString());
		if (pref != null) {
			updateSummary(prefs);
			pref.setOnPreferenceClickListener(new ExternalAppClickListener(this, prefs));
		}
	}

	public void updateSummary(final PreferenceActivity prefs) {
		final Preference pref = prefs.findPreference(toString());
		if (pref != null) {
			final PackageManager pm = Prefs.appContext.getPackageManager();
			CharSequence appName;
			try {
				// A null intent or component throws here, as does an uninstalled package, so the
				// summary shows the no-app text instead of an app name.
				final ComponentName componentName = getLaunchIntent().getComponent();
				final ApplicationInfo ai = pm.getApplicationInfo(componentName.getPackageName(), 0);
				appName = ai.loadLabel(pm);
			} catch (Exception e) {
				appName = prefs.getString(StringIds.no_app_selected);
			}
			final String actionName;
			switch (this) {
			case gmail_app:
				actionName = prefs.getString(StringIds.gmail_summary);
				break;
			case k9_app:
				actionName = prefs.getString(StringIds.k9_summary);
				break;
			case k10_app:
				actionName = prefs.getString(StringIds.kaiten_summary);
				break;
			case ee_app:
				actionName = prefs.getString(StringIds.enhanced_email_summary);
				break;
			case popimap_app:
				actionName = prefs.getString(StringIds.popimap_summary);
				break;
			default:
				actionName = prefs.getString(StringIds.default_app_summary);
				break;
			}
			// The summary has two lines: the action text, then the launches-app text followed by
			// the app name.
			pref.setSummary(actionName + "\n" + prefs.getString(StringIds.launches_app) + " " + appName);
		}
	}

	public void storeValue(String value) {
		// The value is keyed by the constant name, the same key getLaunchIntent and
		// getComponentName read.
		Prefs.prefs.edit().putString(toString(), value).commit();
	}
}
