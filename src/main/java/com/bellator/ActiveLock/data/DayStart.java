/*
 * Holds the header data for one calendar day: the UTC form of that day's local midnight, the
 * latest event end, the normalized date used to match events, and a label that is the today string
 * or a formatted date.
 */
package com.bellator.ActiveLock.data;

import android.text.format.Time;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.prefs.Prefs;

class DayStart
{
	public DayStart(Rfc3339Time date, String latestEnd)
	{
    Time t=new Time(Time.TIMEZONE_UTC);
		t.parse3339(date.rawValue);
	  t.switchTimezone(Time.getCurrentTimezone());
		// The clock is zeroed after switching to the local zone, so startTime marks local midnight
		// rather than UTC midnight.
		t.set(0, 0, 0, t.monthDay, t.month, t.year);
		t.normalize(false);
		t.switchTimezone(Time.TIMEZONE_UTC);
		startTime=t.format3339(false);
		endTime=latestEnd;
		this.date=date.normalized;
		label=date.isToday?Prefs.appContext.getString(StringIds.today):App.formatDate(date.normalized);
		Logger.debug("DayStart "+date.normalized+" "+label+" "+startTime);
	}
	String startTime;
	String endTime;
	String date;
	String label;
}
