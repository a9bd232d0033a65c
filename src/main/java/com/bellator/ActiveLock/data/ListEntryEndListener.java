/*
 * Writes each parsed calendar entry to the calendars table. It records the url in parsedUrls so
 * the parser won't delete that calendar.
 */
package com.bellator.ActiveLock.data;

import android.content.ContentValues;
import android.sax.EndElementListener;

class ListEntryEndListener implements EndElementListener
{
	final CalendarListParser owner;

	private final ContentValues values;

	ListEntryEndListener(CalendarListParser owner, ContentValues values)
	{
		this.owner = owner;
		this.values = values;
	}

	@Override
	public void end()
	{
		values.clear();

		// A known calendar gets only its color updated, keeping its stored title and enabled flag.
		// A new one is inserted as enabled.
		if(CalendarListSync.knownUrls.contains(owner.url))
		{
			values.put("color", owner.color);
			CalendarListSync.resolver.update(
					DBProvider.calendarsUri,
					values,
					DataAccess.whereStringEquals("url",owner.url), null);
		}
		else
		{
			values.put("title", owner.title);
			values.put("url", owner.url);
			values.put("color", owner.color);
			values.put("enabled", 1);
			CalendarListSync.resolver.insert(DBProvider.calendarsUri, values);
		}

		owner.parsedUrls.add(owner.url);
	}
}
