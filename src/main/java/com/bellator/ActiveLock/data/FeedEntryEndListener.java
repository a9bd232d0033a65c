/*
 * Appends the finished entry's FeedItem to the list that AtomFeedParser.parse returns, once for
 * each closing entry element.
 */
package com.bellator.ActiveLock.data;

import android.sax.EndElementListener;

import java.util.List;

class FeedEntryEndListener implements EndElementListener{
	final AtomFeedParser parser;
	private final List items;
	FeedEntryEndListener(AtomFeedParser parser, List items) {
		this.parser = parser;
		this.items = items;
	}

	@Override
	public void end() {
		items.add(parser.currentItem);
	}
}
