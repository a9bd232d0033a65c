package com.bellator.ActiveLock.widgets;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.bellator.ActiveLock.Logger;

import java.util.ArrayList;

public class HoneycombScrolling$SummaryService extends RemoteViewsService {
		
	ArrayList items = new ArrayList();
	int limit = Integer.MAX_VALUE;
	
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
			Logger.b("SummaryService.onGetViewFactory");			

			int mAppWidgetId = intent.getIntExtra("appWidgetId", -1);

			// Unlike the other services, this factory gets no tab or view id, only the widget id;
			// a missing id arrives as -1.
			return new SummaryViewFactory(this, mAppWidgetId);

	} 
	
}
