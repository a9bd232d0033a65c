package com.bellator.ActiveLock.data;

import android.text.format.Time;

/**
 * A UTC RFC 3339 time with its local date (YYYY-MM-DD); isToday marks the date as today.
 */
class Rfc3339Time
{
	String rawValue;
	String normalized;
	boolean isToday = false;

	Rfc3339Time(String value)
	{
		rawValue = value;
		Time t = new Time(Time.TIMEZONE_UTC);
		t.parse3339(value);
		t.switchTimezone(Time.getCurrentTimezone());
		normalized = t.format3339(true);
	}
}
