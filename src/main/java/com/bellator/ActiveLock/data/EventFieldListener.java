/*
 * Stores an element's text in the current event under the element's local name, for example title.
 */
package com.bellator.ActiveLock.data;

import android.sax.EndTextElementListener;

class EventFieldListener implements EndTextElementListener
{
	final EventFeedParser owner;

	private final String fieldName;
	
	EventFieldListener(EventFeedParser owner, String fieldName)
	{
		this.owner = owner;
		this.fieldName = fieldName;
	}

	@Override
	public void end(String value)
	{
		owner.currentEvent.putValue(fieldName, value);
	}
}
