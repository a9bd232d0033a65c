/*
 * Begins each entry with a fresh CalendarEvent carrying the calendar color. skipCurrent is reset
 * so a previous entry's mark doesn't carry over.
 */
package com.bellator.ActiveLock.data;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

class EventStartListener implements StartElementListener
{
	final EventFeedParser owner;

	private final int color;
	
	EventStartListener(EventFeedParser owner, int color)
	{
		this.owner = owner;
		this.color = color;
	}

	@Override
	public void start(Attributes attributes)
	{
		owner.currentEvent = new CalendarEvent();
		owner.currentEvent.values.put("color", color);
		owner.skipCurrent = false;
	}
}
