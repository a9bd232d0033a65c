/*
 * Holds the column values of one parsed entry, tagged with the rss feed type, plus a read flag
 * that decides whether the entry is stored.
 */
package com.bellator.ActiveLock.data;

import android.content.ContentValues;

public class FeedItem {
	public boolean read = false;
	ContentValues values = new ContentValues(); 
	
	FeedItem(){
		values.put("feed_type", FeedSource.rss.toString());
	}
	
	public void put(String key, String value) {
		values.put(key, value);		
	}
}
