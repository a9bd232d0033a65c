/*
 * Stores the title inside an entry's source element as the current item's source_title column.
 */
package com.bellator.ActiveLock.data;

import android.sax.EndTextElementListener;

class SourceTitleListener implements EndTextElementListener {
	final AtomFeedParser parser;

	SourceTitleListener(AtomFeedParser parser) {
		this.parser = parser;
	}
	
	@Override
	public void end(String body) {
		parser.currentItem.put("source_title",body);
	}
}
