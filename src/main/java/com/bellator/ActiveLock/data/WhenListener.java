/*
 * Copies a when element's startTime and endTime attributes into the current event. They are kept
 * both as raw fields for sorting and formatting and as column values. A later when in the same
 * entry overwrites them.
 */
package com.bellator.ActiveLock.data;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

class WhenListener implements StartElementListener
{
	final EventFeedParser owner;

	WhenListener(EventFeedParser owner)
	{
		this.owner = owner;
	}

	@Override
	public void start(Attributes attributes)
	{
		String startValue = attributes.getValue("startTime");
		String endValue = attributes.getValue("endTime");

        owner.currentEvent.startTime = startValue;
        owner.currentEvent.endTime = endValue;

        owner.currentEvent.putValue("startTime", startValue);
        owner.currentEvent.putValue("endTime", endValue);
	}
}
