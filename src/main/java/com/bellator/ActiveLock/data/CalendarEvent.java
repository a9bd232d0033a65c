/*
 * Holds one feed entry's column values plus its raw start and end times.
 */
package com.bellator.ActiveLock.data;

import android.content.ContentValues;

public class CalendarEvent
{
	public ContentValues values = new ContentValues();
	public String startTime;
	public String endTime;

	public void putValue(String key, String value)
	{
		values.put(key, value);
	}

}
