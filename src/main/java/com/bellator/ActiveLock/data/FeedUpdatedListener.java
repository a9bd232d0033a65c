/*
 * Saves the text of the feed's own updated element, not an entry's, in the parser's feedUpdated.
 */
package com.bellator.ActiveLock.data;

import android.sax.EndTextElementListener;

class FeedUpdatedListener implements EndTextElementListener
{
	final EventFeedParser owner;

	FeedUpdatedListener(EventFeedParser owner)
	{
		this.owner = owner;
	}

	@Override
	public void end(String value)
	{
		owner.feedUpdated = value;
	}
}
