/*
 * At an entry's end, stores the event in the shared map unless it was marked to skip.
 */
package com.bellator.ActiveLock.data;

import android.sax.EndElementListener;

class EventEndListener implements EndElementListener
{
	final EventFeedParser owner;

	EventEndListener(EventFeedParser owner)
	{
		this.owner = owner;
	}

	@Override
	public void end()
	{
		if(!owner.skipCurrent)
		{
			// use time of start event as index into map
			String key = owner.currentEvent.startTime;
			// Equal start times get X appended until the key is unique, so a third event at key K
			// is stored as KXX.
			while(owner.eventMap.containsKey(key))
			{
				key += "X";
			}
			owner.eventMap.put(key, owner.currentEvent);
		}
	}
}
