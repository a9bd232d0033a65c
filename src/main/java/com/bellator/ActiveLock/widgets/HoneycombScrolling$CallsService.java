package com.bellator.ActiveLock.widgets;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.ViewIds;

public class HoneycombScrolling$CallsService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		// A missing appWidgetId extra yields -1, which is passed on unchanged.
		int mAppWidgetId = intent.getIntExtra("appWidgetId", -1);

		return new CallsViewFactory(this, Tab.calls, mAppWidgetId, ViewIds.callList);

	} 
}
