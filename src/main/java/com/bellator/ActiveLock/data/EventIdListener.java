/*
 * Marks the current entry to skip when its id was named by an earlier originalEvent href. The |=
 * keeps an earlier skip mark.
 */
package com.bellator.ActiveLock.data;

import android.sax.EndTextElementListener;

import com.bellator.ActiveLock.Logger;

class EventIdListener implements EndTextElementListener
{
	final EventFeedParser owner;

	EventIdListener(EventFeedParser owner)
	{
		this.owner = owner;
	}

	@Override
	public void end(String value)
	{
		owner.skipCurrent |= owner.originalEventIds.contains(value);
		Logger.log("id = " + value);
	}
}
