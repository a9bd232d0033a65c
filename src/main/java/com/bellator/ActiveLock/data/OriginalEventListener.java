/*
 * Records each originalEvent href so EventIdListener can skip a later entry whose id equals it.
 * Each parse gets a new set, so matches hold only within one feed.
 */
package com.bellator.ActiveLock.data;

import android.sax.StartElementListener;

import com.bellator.ActiveLock.Logger;

import org.xml.sax.Attributes;

class OriginalEventListener implements StartElementListener
{
	final EventFeedParser owner;

	OriginalEventListener(EventFeedParser owner)
	{
		this.owner = owner;
	}

	@Override
	public void start(Attributes attributes)
	{
        String href = attributes.getValue("href");
        owner.originalEventIds.add(href);
        Logger.log("originalEvent " + href);
	}
}
