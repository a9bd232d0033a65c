/*
 * Shows one feed source, RSS, Twitter or Facebook, through the ObservedCursor lifecycle, querying
 * its tab URI with FeedAdapter's selection and sort order.
 */
package com.bellator.ActiveLock;

import android.database.Cursor;
import android.text.format.Time;

import com.bellator.ActiveLock.adapter.FeedAdapter;
import com.bellator.ActiveLock.data.FeedSource;
import com.bellator.ActiveLock.prefs.Prefs;
import com.bellator.ActiveLock.widgets.WidgetUpdateService;

public class FeedCursor extends ObservedCursor {
	FeedSource type;

	FeedCursor(FeedSource type) {
		// The feed's tab is both the observed source and the query URI.
		super(type.tab);
		this.type = type;
	}

	@Override
	public Cursor newCursor() {
		Logger.debug("getNewCursor " + type.tab.uri);
        Cursor result = Prefs.appContext.getContentResolver().query(type.tab.uri, null, FeedAdapter.getSelection(type), null, FeedAdapter.getSortOrder());
        return result;
    }

    @Override
    public void onRefresh() {
        // A refresh records the source's last update time as a UTC RFC 3339 string under
        // "afterTime_" followed by the type name, then rebuilds the loaded values and starts a
        // widget update.
        Time gmt = new Time("UTC");
    	String lastUpdateKey;
    	switch(type) {
    	case rss: lastUpdateKey = Tab.feeds.lastUpdateKey; break;
    	case twitter: lastUpdateKey = Tab.tweets.lastUpdateKey; break;
    	case fb: lastUpdateKey = Tab.fb.lastUpdateKey; break;
    	// Any other source type leaves preferences and cursors unchanged.
    	default: return;
    	}
    	gmt.set(Prefs.prefs.getLong(lastUpdateKey, System.currentTimeMillis()));
    	String afterTime = gmt.format3339(false);
    	String prefKey = "afterTime_" + type.toString();
        Prefs.prefs.edit().putString(prefKey, afterTime).commit();
        refresh();
		WidgetUpdateService.startUpdate(Prefs.appContext);
	}
	
	@Override
	protected CharSequence buildTitle() {
		// Every feed type uses the same RSS summary builder.
		return App.buildRssSummary(getCursor());
	}


}
