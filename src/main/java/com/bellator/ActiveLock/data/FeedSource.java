package com.bellator.ActiveLock.data;

import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.prefs.ExternalApp;

/**
 * none carries a null preference and tab, so callers must check before using them.
 */
public enum FeedSource {
	rss( "Reader", ExternalApp.feed_reader, Tab.feeds ),
	twitter( "Twitter", ExternalApp.twitter_app, Tab.tweets ),
	fb( "Facebook", ExternalApp.fb_app, Tab.fb ),
	none( "none", null, null );

	private FeedSource( String label, ExternalApp preference, Tab tab ) {
		this.label = label;
		this.preference = preference;
		this.tab = tab;
	}
	String label;

	ExternalApp preference;

	public Tab tab;
}
