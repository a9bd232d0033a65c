package com.bellator.ActiveLock.widgets;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.ViewIds;

public class HoneycombScrolling$EventService extends RemoteViewsService {
    /**
     * Parallel arrays of two entries each; keep their order in step when editing either one.
     */
    static final String[] columnNames = new String[] {"formattedDate", "title"};
    static final int[] columnViewIds = new int[] {ViewIds.eventDate, ViewIds.title};
	
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		// A missing appWidgetId extra yields -1.
		int mAppWidgetId = intent.getIntExtra("appWidgetId", -1);

		return new EventViewFactory(this, Tab.events, mAppWidgetId, ViewIds.eventList);

	} 
}
