package com.bellator.ActiveLock.widgets;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.ViewIds;
import com.bellator.ActiveLock.data.FeedSource;

public class HoneycombScrolling$FeedService extends RemoteViewsService {
    static final String[] columnNames = new String[] {"source_title", "title", "summary", "formattedDate"};
    static final int[] columnViewIds = new int[] {ViewIds.sourceTitle, ViewIds.title, ViewIds.summary, ViewIds.feedDate};
	
    Object lock = new Object();
    
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		int mAppWidgetId = intent.getIntExtra("appWidgetId", -1);
		
		// The "tab" extra must name a Tab constant; a missing or unknown name makes valueOf throw.
		Tab feedTab = Tab.valueOf(intent.getStringExtra("tab"));	
		FeedSource source;
		int viewId;
		
		if (feedTab == Tab.feeds) {
			source = FeedSource.rss;
			viewId = ViewIds.feedList;
		}
		else if (feedTab == Tab.fb) {
			source = FeedSource.fb;
			viewId = ViewIds.fbList;
		}
		else {
			source = FeedSource.twitter;
			viewId = ViewIds.tweetList;
		}
		
		return new FeedViewFactory(this, feedTab, mAppWidgetId, viewId);

	} 
	
}
