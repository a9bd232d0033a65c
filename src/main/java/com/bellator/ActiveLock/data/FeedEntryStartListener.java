/*
 * Starts a new FeedItem for each entry element and sets its published value from the entry's
 * crawl-timestamp-msec attribute, read as epoch milliseconds and written as an RFC 3339 UTC
 * string.
 */
package com.bellator.ActiveLock.data;

import android.sax.StartElementListener;
import android.text.format.Time;

import com.bellator.ActiveLock.Logger;

import org.xml.sax.Attributes;

class FeedEntryStartListener implements StartElementListener {
	final AtomFeedParser parser;
	FeedEntryStartListener(AtomFeedParser parser) {
		this.parser = parser;
	}
	@Override
	public void start(Attributes attributes) {
		parser.currentItem = new FeedItem();
		String timestamp = attributes.getValue("http://www.google.com/schemas/reader/atom/","crawl-timestamp-msec");

		// A missing or non-numeric attribute is logged, and the item is left with no published
		// value.
		try {
			Time t = new Time(Time.TIMEZONE_UTC);
			t.set(Long.valueOf(timestamp).longValue());
			Logger.debug(">>>>>>>>>>>>>> timestamp: "+t.format3339(false));
			parser.currentItem.put("published",t.format3339(false));
		} catch (Exception e) {
			Logger.debug(">>>>>>>>>>>>>> error parsing "+timestamp);
		}
	}
}
