package com.bellator.ActiveLock.widgets;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.ViewIds;

public class HoneycombScrolling$EmailService extends RemoteViewsService {
    /**
     * Parallel arrays of five entries each; keep their order in step when editing either one.
     */
    static final String[] columnNames = new String[] {"name", "title", "summary", "formattedDate", "account_name"};
    static final int[] columnViewIds = new int[] {ViewIds.name, ViewIds.title, ViewIds.summary, ViewIds.emailDate, ViewIds.accountName};
	
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		// A missing appWidgetId extra yields -1, which is passed on unchanged.
		int mAppWidgetId = intent.getIntExtra("appWidgetId", -1);

		return new EmailViewFactory(this, Tab.email, mAppWidgetId, ViewIds.emailList);

	} 
}
