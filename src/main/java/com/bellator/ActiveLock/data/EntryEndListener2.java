package com.bellator.ActiveLock.data;

import android.sax.EndElementListener;

import java.util.List;

/**
 * Adds the item at the entry's end tag, read or not; read items are filtered out later.
 */
class EntryEndListener2 implements EndElementListener{
	final AtomFeedParser2 parser;
	private final List items;
	EntryEndListener2(AtomFeedParser2 parser, List items) {
		this.parser = parser;
		this.items = items;
	}

	@Override
	public void end() {
		items.add(parser.currentItem);
	}
}
