/*
 * Binds an app widget's scrolling list to one RemoteViewsService per tab, and tells the widget
 * host when a tab's list data should be reloaded. setup runs only on Honeycomb or later; it
 * creates one shared instance, reads the text size preference and calls update. update maps the
 * tab to a service class and list view id, shows only that list, and attaches a remote adapter and
 * a click template. refresh later calls notifyChanges, which compares each eligible tab's last
 * change time with the widget's cached timestamp and asks AppWidgetManager to reload that list.
 * The nested services build each tab's view factory from the widget id and tab carried in the
 * intent extras.
 */
package com.bellator.ActiveLock.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.ViewIds;
import com.bellator.ActiveLock.prefs.Prefs;
import android.widget.RemoteViewsService;
import java.util.ArrayList;

public class HoneycombScrolling {
	
	/**
	 * Created lazily in setup, so refresh and hideAll do nothing until setup has run on Honeycomb
	 * or later.
	 */
	static HoneycombScrolling instance;
	
	static float textSize = 14;

	/**
	 * hideAllViews collapses only these ids, so every list id selectService can assign must be
	 * here, or a list shown earlier would stay visible next to the new one.
	 */
	public static final int viewIds[] = {ViewIds.emailList, ViewIds.eventList, ViewIds.fbList, ViewIds.tweetList, ViewIds.feedList, ViewIds.smsList, ViewIds.taskList, ViewIds.summaryList, ViewIds.callList}; 
	
	/**
	 * Per-widget, per-tab last update timestamps, compared against each tab's change time in
	 * notifyChanges.
	 */
	static TimestampStore dataCache = new TimestampStore();
	
	/**
	 * Both fields are outputs of selectService on the shared instance and are overwritten by each
	 * call, so code that reads them must call selectService for its own tab first.
	 */
	int viewId = 0;
	Class serviceClass = null;

	public static void setup(Context context, RemoteViews views, int widgetId, Tab tab) {
		if (App.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
			if (instance == null) instance = new HoneycombScrolling();
			Logger.widgetTrace("HoneycombScrolling.setup " + widgetId + " " + tab.toString());

			// Re-read on every setup, with 14 when the preference is absent; a non-numeric string
			// makes Float.valueOf throw NumberFormatException.
			textSize = Float.valueOf(Prefs.prefs.getString("widget_text_size", "14")).floatValue();
			ScrollableWidget.grantUriPermissions(context, widgetId);			
			
			instance.update(context, views, widgetId, tab);

		}
	}
	
	public static void refresh(AppWidgetManager widgetManager, int widgetId, Tab updateTab) {
		if (instance != null) instance.notifyChanges(widgetManager, widgetId, updateTab);
	}
	
	/**
	 * Sets serviceClass and viewId for the tab. Feeds, tweets and fb share FeedService, which
	 * picks its list again from the "tab" extra. A tab with no case leaves the fields as the
	 * previous call set them.
	 */
	private void selectService(Tab tab) {
		
		switch (tab) {
		
			case sms: {
				serviceClass = SMSService.class;
				viewId = ViewIds.smsList;
				break;
			}
			
			case calls: {
				serviceClass = CallsService.class;
				viewId = ViewIds.callList;
				break;
			}
			
			case owner: {
				serviceClass = SummaryService.class;
				viewId = ViewIds.summaryList;
				break;
			}
			
			case events: {
				serviceClass = EventService.class;
				viewId = ViewIds.eventList;
				break;
			}
			
			case email: {
				serviceClass = EmailService.class;
				viewId = ViewIds.emailList;
				break;
			}
			
			case tasks: {
				serviceClass = TaskService.class;
				viewId = ViewIds.taskList;
				break;
			}
			
			case feeds: {
				serviceClass = FeedService.class;
				viewId = ViewIds.feedList;
				break;
			}
			
			case tweets: {
				serviceClass = FeedService.class;
				viewId = ViewIds.tweetList;
				break;
			}
			
			case fb: {
				serviceClass = FeedService.class;
				viewId = ViewIds.fbList;
				break;
			}
		
		}
	
	}
	
	public void hideAllViews(RemoteViews views) {	
		for (int i=0; i<viewIds.length; i++) {
			views.setViewVisibility(viewIds[i], View.GONE);
		}
	}

	public void update(Context context, RemoteViews views, int widgetId, Tab tab) {
		Logger.widgetTrace("HoneycombScrolling update " + tab.toString());		

		selectService(tab);
		
		// The null check only catches the case where no call to selectService has matched yet.
		if (serviceClass != null) {
			Logger.widgetTrace("Clazz = " + serviceClass.getCanonicalName());
			
			hideAllViews(views);
			views.setViewVisibility(viewId, View.VISIBLE);
			
			Intent intent = new Intent(context, serviceClass);
			// Read back in each service's onGetViewFactory; FeedService needs "tab" to choose
			// between its three lists.
			intent.putExtra("tab", tab.toString());
			intent.putExtra("appWidgetId", widgetId);
			
			//ensure intent uniqueness
			intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

			// Intent equality ignores extras, but the data URI set above encodes them. Intents for
			// different widgets or tabs therefore differ, and each binding gets its own factory.
			views.setRemoteAdapter(widgetId, viewId, intent);
			
		    // Rows of this list fill in this template when clicked.
		    views.setPendingIntentTemplate(viewId, ScrollableWidget.createClickIntent(widgetId, tab));
		}
	}
	
	/**
	 * For owner, returns the newest lastUpdateTime among tabs that are shown and summary-enabled.
	 * For example, times 100 and 250 give 250, and no such tab gives 0. Any other tab returns its
	 * own time.
	 */
	public static long lastChangeTime(Tab tab) {
		long lastChange = 0;
		if (tab == Tab.owner) {
			for (Tab t: Tab.values()) {
				if (t.isShown() && t.isSummaryEnabled()) lastChange = Math.max(lastChange, t.lastUpdateTime);
			}
		}
		else lastChange = tab.lastUpdateTime;
		
		return lastChange;
	}

	/**
	 * Walks every tab, not just updateTab, and skips special, hidden and summary-enabled tabs.
	 */
	public void notifyChanges(AppWidgetManager widgetManager, int widgetId, Tab updateTab) {
		
		for (Tab tab: Tab.values()) {
			//filter out tabs which are special 
			if (tab.isShown() && !tab.isSpecial && !tab.isSummaryEnabled()) {
				
				long lastChange = lastChangeTime(tab);
				
				String message = "notifyChange " + tab.toString() + " " + dataCache.getLastUpdate(widgetId, tab) + "  " + lastChange;
				
				// Reloads when the change time is unknown (0) or not older than the cached update.
				// Cached 400 with change 400 reloads, while cached 500 with change 400 is logged
				// as not changed.
				if (lastChange == 0 || dataCache.getLastUpdate(widgetId, tab) <= lastChange) {
				
					Logger.widgetTrace(message);
					
					// Needed to turn the tab into its list view id; this overwrites the fields
					// update last set on the shared instance.
					selectService(tab);
					
					widgetManager.notifyAppWidgetViewDataChanged(widgetId, viewId);
				}
				else {
					Logger.widgetTrace(message + " not changed");
				}

			}
		}
	}
	
	public static void hideAll(RemoteViews views) {
		if (instance != null) instance.hideAllViews(views);
	}
	

	public static class CallsService extends RemoteViewsService {

		@Override
		public RemoteViewsFactory onGetViewFactory(Intent intent) {
			// -1 when the extra is missing; the same holds in each service below.
			int mAppWidgetId = intent.getIntExtra("appWidgetId", -1);

			return new CallsViewFactory(this, Tab.calls, mAppWidgetId, ViewIds.callList);

		} 
	}

	public static class EmailService extends RemoteViewsService {
	    /**
	     * Paired by index with columnViewIds, so both arrays must keep the same length and order.
	     */
	    static final String[] columnNames = new String[] {"name", "title", "summary", "formattedDate", "account_name"};
	    static final int[] columnViewIds = new int[] {ViewIds.name, ViewIds.title, ViewIds.summary, ViewIds.emailDate, ViewIds.accountName};

		@Override
		public RemoteViewsFactory onGetViewFactory(Intent intent) {
			int mAppWidgetId = intent.getIntExtra("appWidgetId", -1);

			return new EmailViewFactory(this, Tab.email, mAppWidgetId, ViewIds.emailList);

		} 
	}

	public static class EventService extends RemoteViewsService {
	    static final String[] columnNames = new String[] {"formattedDate", "title"};
	    static final int[] columnViewIds = new int[] {ViewIds.eventDate, ViewIds.title};

		@Override
		public RemoteViewsFactory onGetViewFactory(Intent intent) {
			int mAppWidgetId = intent.getIntExtra("appWidgetId", -1);

			return new EventViewFactory(this, Tab.events, mAppWidgetId, ViewIds.eventList);

		} 
	}

	public static class FeedService extends RemoteViewsService {
	    static final String[] columnNames = new String[] {"source_title", "title", "summary", "formattedDate"};
	    static final int[] columnViewIds = new int[] {ViewIds.sourceTitle, ViewIds.title, ViewIds.summary, ViewIds.feedDate};

	    Object lock = new Object();

		@Override
		public RemoteViewsFactory onGetViewFactory(Intent intent) {
			int mAppWidgetId = intent.getIntExtra("appWidgetId", -1);

			// Tab.valueOf throws if the "tab" extra is missing or names no tab.
			Tab feedTab = Tab.valueOf(intent.getStringExtra("tab"));	
			int viewId;

			if (feedTab == Tab.feeds) {
				viewId = ViewIds.feedList;
			}
			else if (feedTab == Tab.fb) {
				viewId = ViewIds.fbList;
			}
			else {
				viewId = ViewIds.tweetList;
			}

			return new FeedViewFactory(this, feedTab, mAppWidgetId, viewId);

		} 

	}

	public static class SMSService extends RemoteViewsService {

		@Override
		public RemoteViewsFactory onGetViewFactory(Intent intent) {
			int mAppWidgetId = intent.getIntExtra("appWidgetId", -1);

			return new SmsViewFactory(this, Tab.sms, mAppWidgetId, ViewIds.smsList);

		} 
	}

	public static class SummaryService extends RemoteViewsService {

		ArrayList items = new ArrayList();
		int limit = Integer.MAX_VALUE;

		@Override
		public RemoteViewsFactory onGetViewFactory(Intent intent) {
				Logger.widgetTrace("SummaryService.onGetViewFactory");			

				int mAppWidgetId = intent.getIntExtra("appWidgetId", -1);

				return new SummaryViewFactory(this, mAppWidgetId);

		} 

	}

	public static class TaskService extends RemoteViewsService {

		@Override
		public RemoteViewsFactory onGetViewFactory(Intent intent) {
			int mAppWidgetId = intent.getIntExtra("appWidgetId", -1);

			return new TaskViewFactory(this, Tab.tasks, mAppWidgetId, ViewIds.taskList);

		} 
	}
}
