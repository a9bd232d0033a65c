/*
 * Stores the href attribute of each link in an entry as the current item's url; when one entry has
 * several links, the last one read wins.
 */
package com.bellator.ActiveLock.data;

import android.sax.StartElementListener;

import com.bellator.ActiveLock.Logger;

import org.xml.sax.Attributes;

class LinkListener implements StartElementListener  {
	final AtomFeedParser parser;
	LinkListener(AtomFeedParser parser){
		this.parser = parser;
	}
	@Override
	public void start(Attributes attributes) {
		String value = attributes.getValue("href");
		Logger.debug("url: " + value);
		parser.currentItem.put("url",value);
	}
}
