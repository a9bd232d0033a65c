package com.bellator.ActiveLock;

/** Preference screens: each constant is R's constant of the same name. */
public final class PreferenceResources {
	public static final int calendarPrefs = R.xml.calendarPrefs;
	public static final int preferences = R.xml.preferences;
}
