/*
 * Clears the entry fields at each entry start, so a missing title, content or color gives null or
 * 0 instead of the previous entry's value.
 */
package com.bellator.ActiveLock.data;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

class ListEntryStartListener implements StartElementListener
{
	final CalendarListParser owner;

	ListEntryStartListener(CalendarListParser owner)
	{
		this.owner = owner;
	}

	@Override
	public void start(Attributes attributes)
	{
		owner.title = null;
		owner.url = null;
		owner.color = 0;

	}
}
