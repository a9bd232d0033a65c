/*
 * Marks the current entry to skip when its status value attribute contains event.canceled. An
 * earlier skip mark is kept.
 */
package com.bellator.ActiveLock.data;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

class EventStatusListener implements StartElementListener
{
	final EventFeedParser owner;

	EventStatusListener(EventFeedParser owner)
	{
		this.owner = owner;
	}

	@Override
	public void start(Attributes attributes)
	{
		String value = attributes.getValue("value");
		owner.skipCurrent |= value.contains("event.canceled");
	}
}
