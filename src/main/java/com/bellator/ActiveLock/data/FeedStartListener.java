/*
 * Listener on the feed root element that does nothing when the feed starts.
 */
package com.bellator.ActiveLock.data;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

class FeedStartListener implements StartElementListener
{
	final EventFeedParser owner;

	FeedStartListener(EventFeedParser owner)
	{
		this.owner = owner;
	}

	@Override
	public void start(Attributes attributes)
	{
	}
}
