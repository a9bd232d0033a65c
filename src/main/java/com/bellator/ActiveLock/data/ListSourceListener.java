/*
 * Takes the calendar's feed url from the content element's src attribute. CalendarSyncTask later
 * appends its query to this stored url.
 */
package com.bellator.ActiveLock.data;

import android.sax.StartElementListener;

import com.bellator.ActiveLock.Logger;

import org.xml.sax.Attributes;

class ListSourceListener implements StartElementListener
{
	final CalendarListParser owner;

	ListSourceListener(CalendarListParser owner)
	{
		this.owner = owner;
	}

	@Override
	public void start(Attributes attributes)
	{
		owner.url = attributes.getValue("src");
		Logger.log("url = " + owner.url);
	}
}
