/*
 * Stores an element's text in the current feed item under the field name it was created with, such
 * as title or summary.
 */
package com.bellator.ActiveLock.data;

import android.sax.EndTextElementListener;

class ItemFieldSetter implements EndTextElementListener {
	final AtomFeedParser parser;
	private final String fieldName;
	ItemFieldSetter(AtomFeedParser parser,String fieldName){
		this.parser = parser;
		this.fieldName = fieldName;
	}
	@Override
	public void end(String body) {
		parser.currentItem.put(fieldName,body);
	}
}
