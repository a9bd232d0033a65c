/*
 * Copies the text of the feed-level updated element into AtomFeedParser.updated; updated elements
 * inside entries are not matched.
 */
package com.bellator.ActiveLock.data;

import android.sax.EndTextElementListener;

class UpdatedListener implements EndTextElementListener {
	final AtomFeedParser parser;
	UpdatedListener(AtomFeedParser parser){
		this.parser = parser;
	}
	@Override
	public void end(String body) {
		parser.updated = body;
	}
}
