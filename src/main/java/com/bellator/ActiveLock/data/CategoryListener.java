/*
 * Marks the current feed entry as read when one of its category elements has a label attribute
 * equal to read, ignoring case; FeedResponseHandler then skips storing that entry.
 */
package com.bellator.ActiveLock.data;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

class CategoryListener implements StartElementListener  {
	final AtomFeedParser parser;
	CategoryListener(AtomFeedParser parser){
		this.parser = parser;
	}
	@Override
	public void start(Attributes attributes) {
		String label = attributes.getValue("label");
		if(label!=null && label.equalsIgnoreCase("read")){
			parser.currentItem.read = true;
		}
	}
}
