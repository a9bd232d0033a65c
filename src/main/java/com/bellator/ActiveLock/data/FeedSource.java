package com.bellator.ActiveLock.data;

import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.prefs.ExternalApp;

/**
 * none carries a null preference and sourceIcon, so callers must check before using them.
 */
public enum FeedSource {
	rss( "Reader", ExternalApp.feed_reader, Tab.feeds ),
	twitter( "Twitter", ExternalApp.twitter_app, Tab.tweets ),
	fb( "Facebook", ExternalApp.fb_app, Tab.fb ),
	none( "none", null, null );

	private FeedSource( String label, ExternalApp preference, Tab sourceIcon ) {
		this.label = label;
		this.preference = preference;
		this.sourceIcon = sourceIcon;
	}
	String label;

	ExternalApp preference;

	public Tab sourceIcon;
}
