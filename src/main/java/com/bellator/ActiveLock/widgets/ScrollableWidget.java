/*
 * Drives a scrollable home-screen list through the intent protocol whose actions and extras are
 * named under mobi.intuitit.android.hpp, used with the imported BoundRemoteViews and
 * SimpleRemoteViews classes. When the host broadcasts ACTION_READY, the provider records in shared
 * preferences that scrolling works, grants the host read access to each section's content URI, and
 * calls onUpdate. startScrolling sends an ACTION_SCROLL_WIDGET_START broadcast whose extras give a
 * per-item layout bound to cursor columns, plus the content URI and query; one put*Extras helper
 * per section fills these in. Taps on rows come back as ACTION_VIEW_CLICK broadcasts that carry a
 * section name and a bound column value, and onReceive routes them to an activity or a popup. The
 * static textSize field is shared state: startScrolling sets it and the helpers read it.
 */
package com.bellator.ActiveLock.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.DrawableIds;
import com.bellator.ActiveLock.LayoutIds;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.PrefKeys;
import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.ViewIds;
import com.bellator.ActiveLock.adapter.EmailAdapter;
import com.bellator.ActiveLock.adapter.EventAdapter;
import com.bellator.ActiveLock.adapter.FeedAdapter;
import com.bellator.ActiveLock.adapter.FeedClickListener;
import com.bellator.ActiveLock.adapter.MissedCallAdapter;
import com.bellator.ActiveLock.adapter.SmsAdapter;
import com.bellator.ActiveLock.adapter.UrlClickListener;
import com.bellator.ActiveLock.data.DBProvider;
import com.bellator.ActiveLock.data.DataAccess;
import com.bellator.ActiveLock.data.FeedSource;
import com.bellator.ActiveLock.prefs.Prefs;
import com.bellator.ActiveLock.prefs.TaskProvider;
import com.bellator.ActiveLock.sms.SmsHelper;

import mobi.intuitit.android.widget.BoundRemoteViews;
import mobi.intuitit.android.widget.SimpleRemoteViews;

public class ScrollableWidget extends AppWidgetProvider {

	/**
	 * Extra key for the section name in click intents: either a Tab name or the literal "expand"
	 * or "launch" set by putOwnerExtras. onReceive reads it back to choose the handler.
	 */
	public static String tabExtra = "tab";
	/**
	 * Extra key under which the host puts the clicked row's value from the column named in each
	 * SetBoundOnClickIntent call. onReceive reads it as the row id.
	 */
	public static String clickExtra = "OnClickExtra";
	/**
	 * Set to true when a compatible host reports ready. Nothing in this class sets it back to
	 * false.
	 */
	static boolean scrollingEnabled = false;
	/**
	 * Text size in scaled points for bound text views. It starts at 14 and is overwritten in
	 * startScrolling from the widget_text_size preference, so a put*Extras helper called on its
	 * own uses whatever value was stored last.
	 */
	static float textSize = 14;
	
	/**
	 * Removes the per-widget HaveScrolling flag for each deleted id. commit writes synchronously,
	 * so the flag is gone before the next broadcast is handled.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		SharedPreferences.Editor e = Prefs.prefs.edit();
		for(int id: appWidgetIds) {
			Logger.debug("ScrollableWidget.onDeleted " + id);
			e.remove("HaveScrolling" + id);
		}
		e.commit();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger.dumpIntent(intent, false);
		// Deletion is handled here by calling onDeleted directly instead of passing it to the base
		// class. An intent without a valid widget id is ignored.
		if(AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			if(appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				onDeleted(context, new int[] { appWidgetId });
			}
		}
		else if(TextUtils.equals(action, "mobi.intuitit.android.hpp.ACTION_READY")) {
			// ACTION_READY is only acted on below Honeycomb and when the user has enabled
			// scroll_if_possible; otherwise the broadcast is dropped silently.
			if(App.sdkVersion < Build.VERSION_CODES.HONEYCOMB && Prefs.prefs.getBoolean("scroll_if_possible", false)) {
				// A host that omits the version counts as version 1. Any version below 2 turns off
				// the global HaveScrollingAPI flag and shows a toast.
				int apiVers = intent.getExtras().getInt("mobi.intuitit.android.hpp.EXTRA_API_VERSION", 1);
				if(apiVers < 2) {
					Prefs.prefs.edit().putBoolean("HaveScrollingAPI", false).commit();
					Toast.makeText(context, StringIds.scrollingApiTooOld, Toast.LENGTH_LONG).show();
				}
				else {
					int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
					Logger.debug("widget ready " + appWidgetId);
					// Permissions are granted before scrolling is marked available and onUpdate
					// runs, so the host can read the content URIs by the time a scroll start is
					// sent.
					grantUriPermissions(context, appWidgetId);
					Prefs.prefs.edit().putBoolean("HaveScrollingAPI", true).commit();
					Prefs.prefs.edit().putBoolean("HaveScrolling" + appWidgetId, true).commit();
					scrollingEnabled = true;
					// onUpdate gets a null manager and null ids here, so any override of onUpdate
					// has to accept nulls.
					onUpdate(context, null, null);
				}
			}
		}
		else if(TextUtils.equals(action, "mobi.intuitit.android.hpp.ACTION_FINISH")) {
			// nothing to do when scrolling finishes
		}
		else if(TextUtils.equals(action, "mobi.intuitit.android.hpp.ACTION_ITEM_CLICK")) {
			Logger.debug("widget item click");
		}
		else if(TextUtils.equals(action, "mobi.intuitit.android.hpp.ACTION_VIEW_CLICK")) {
			String tab = intent.getStringExtra(tabExtra);
			String id = intent.getStringExtra(clickExtra);
			Logger.debug("widget view click " + tab + " " + id);
			ScrollableWidgetLauncher launcher = new ScrollableWidgetLauncher(this);
			// "expand" and "launch" come only from the summary rows built in putOwnerExtras. An
			// empty id means that row names no section, so the tap does nothing.
			if(tab.equals("expand")) {
				if(!id.equals("")) {
					context.startActivity(WidgetUpdateService.buildPopupIntent(Tab.valueOf(id)));
				}
			}
			else if(tab.equals("launch")) {
				if(!id.equals("")) {
					Tab exp = Tab.valueOf(id);
					App.launchActivity(exp, exp.getLaunchIntent());
				}
			}
			else {
				// Any other tab value is a Tab name produced by createClickIntent. Tab.valueOf
				// throws IllegalArgumentException for a name it does not know.
				Tab t = Tab.valueOf(tab);
				switch(t) {
					case owner:
						// For a summary row, the section_press_launches_app preference decides
						// between launching the section's app and opening its popup.
						if(Prefs.prefs.getBoolean("section_press_launches_app", false)) {
							if(!id.equals("")) {
								Tab exp = Tab.valueOf(id);
								App.launchActivity(exp, exp.getLaunchIntent());
							}
						}
						else {
							context.startActivity(WidgetUpdateService.buildPopupIntent(Tab.valueOf(id)));
						}
						break;
					case tweets:
					case fb:
					{
						// Tweets and Facebook rows both live in the feeds table. The id is column
						// 0 of the feed cursor, bound in putFeedExtras, and is parsed as a long;
						// Long.valueOf throws NumberFormatException for a non-numeric id.
						Cursor c = DataAccess.query("feeds", DataAccess.whereLongEquals("_id", Long.valueOf(id)));
						c.moveToFirst();
						UrlClickListener.openUrlFromTitle(c, launcher);
						c.close();
						break;
					}
					case feeds:
					{
						// Same lookup as above by _id, but the row opens as a feed item instead of
						// through the URL taken from its title.
						Cursor c = DataAccess.query("feeds", DataAccess.whereLongEquals("_id", Long.valueOf(id)));
						c.moveToFirst();
						FeedClickListener.openItem(c, launcher);
						c.close();
						break;
					}
					case sms:
					{
						// The id is column 0 of the SMS cursor, bound in putSmsExtras.
						Cursor c = DataAccess.query("sms", DataAccess.whereLongEquals("_id", Long.valueOf(id)));
						c.moveToFirst();
						SmsHelper.openMessage(c, 0);
						c.close();
						break;
					}
					case email:
						// The id is the message_id column bound in putEmailExtras.
						App.launchActivity(Tab.email, EmailAdapter.intentForId(id));
						break;
					case events:
					{
						Intent i = EventAdapter.intentForId(id);
						Logger.debug("Event click intent " + i);
						// EventAdapter may return no intent for the id; in that case the tap is
						// ignored.
						if(i != null) {
							context.startActivity(i);
						}
						break;
					}
					case tasks:
					{
						// The id is column 5 of the tasks cursor. If the id is null, or the
						// provider gives no intent for it, the code falls through to the tasks
						// popup below; the break inside the inner if skips that fallback.
						if(id != null) {
							Intent i = TaskProvider.getCurrent().createTaskIntent(id);
							Logger.debug("Task click intent " + id);
							if(i != null) {
								context.startActivity(i);
								break;
							}
						}
						context.startActivity(WidgetUpdateService.buildPopupIntent(t));
						break;
					}
					case calls:
						try {
							// The id is column 1 of the calls cursor. The dial activity is started
							// from the application context, and any exception is logged and
							// reported with a toast instead of crashing the receiver.
							Prefs.appContext.startActivity(App.createDialIntent(id));
						}
						catch(Exception e) {
							e.printStackTrace();
							Toast.makeText(Prefs.appContext, StringIds.dialFailed, Toast.LENGTH_LONG).show();
						}
						break;
				}
		    }
		}
		else if(TextUtils.equals(action, "mobi.intuitit.android.hpp.ERROR_SCROLL_CURSOR")) {
			// The host reports cursor errors with a message extra. The message is only logged.
			try {
				String msg = intent.getStringExtra("mobi.intuitit.android.hpp.EXTRA_ERROR_MESSAGE");
				Logger.debug(msg);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		else {
			// Every other action, including the standard widget update, enable and disable
			// broadcasts, goes to AppWidgetProvider, which dispatches it to the matching callback.
			super.onReceive(context, intent);
		}
	}

	/**
	 * Reads the package name stored for this widget under its share-permission key; that package
	 * receives the grants. With no stored name nothing is granted and HaveScrollingAPI is set to
	 * false.
	 */
	public static void grantUriPermissions(Context context, int appWidgetId) {
		String widget = Prefs.prefs.getString(PrefKeys.sharePermissionKey(appWidgetId), null);
		if(widget == null) {
			Logger.debug("widget share permission denied for " + appWidgetId);
			Prefs.prefs.edit().putBoolean("HaveScrollingAPI", false).commit();
		}
		else {
			Logger.debug("widget granting read permission to " + widget + " for " + appWidgetId);
			// Calls and tasks use the DBProvider URIs; every other section uses its own uri if it
			// has one. Each URI gets a read-only grant.
			for(Tab t: Tab.values()) {
				Uri uri = null;
				if(t == Tab.calls) {
					uri = DBProvider.callsUri;
				}
				else if(t == Tab.tasks) {
					uri = DBProvider.tasksUri;
				}
				else if(t.uri != null) {
					uri = t.uri;
				}
				if(uri != null) {
					Logger.debug("widget uri " + uri.toString());
					context.grantUriPermission(widget, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}
			}
		}
	}

	public static void startScrolling(Context ctx, int appWidgetId, Tab section) {
		// Negative widget ids are ignored and no broadcast is sent.
		if(appWidgetId >= 0) {
			// The preference is stored as a string. For example "18" gives textSize 18.0, so the
			// 75% rows below come out at 13.5. A non-numeric value makes Float.valueOf throw
			// NumberFormatException.
			textSize = Float.valueOf(Prefs.prefs.getString("widget_text_size", "14"));
			Logger.debug("textSize " + textSize);
		    Logger.debug("creating ACTION_SCROLL_WIDGET_START intent");
		    Intent scrollIntent = new Intent("mobi.intuitit.android.hpp.ACTION_SCROLL_WIDGET_START");
		    scrollIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		    scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_VIEW_ID", ViewIds.list);
		    scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_LISTVIEW_REMOTEVIEWS", new SimpleRemoteViews(LayoutIds.scrollList));
		    // These extras are common to every section: target widget, list view id, list layout,
		    // and permission for the host to requery.
		    scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_DATA_PROVIDER_ALLOW_REQUERY", true);
			// Each case adds the item layout and query extras for one section. A section with no
			// case here is broadcast with only the common extras.
			switch(section) {
			case owner:
				putOwnerExtras(scrollIntent, appWidgetId);
				break;
			case calls:
				putCallsExtras(scrollIntent, appWidgetId);
				break;
			case events:
				putEventExtras(scrollIntent, appWidgetId);
				break;
			case tasks:
				putTasksExtras(scrollIntent, appWidgetId);
				break;
			case email:
				putEmailExtras(scrollIntent, appWidgetId);
				break;
			case sms:
				putSmsExtras(scrollIntent, appWidgetId);
				break;
			case feeds:
				putFeedExtras(scrollIntent, FeedSource.rss, appWidgetId);
				break;
			case tweets:
				putFeedExtras(scrollIntent, FeedSource.twitter, appWidgetId);
				break;
			case fb:
				putFeedExtras(scrollIntent, FeedSource.fb, appWidgetId);
				break;
		    }
			// The broadcast goes out only after the section helper has filled in its extras.
			ctx.sendBroadcast(scrollIntent);
		}
	}

	/**
	 * Binds the source title, title, summary and date columns to the matching views in a feed
	 * item, and binds row taps to column 0. The tab controller's cursor is opened only to look up
	 * column indexes and is closed before the intent is filled.
	 */
	public static void putFeedExtras(Intent scrollIntent, FeedSource source, int appWidgetId) {
		String[] cols = { "source_title", "title", "summary", "formattedDate" };
		int[] views = { ViewIds.sourceTitle, ViewIds.title, ViewIds.summary, ViewIds.feedDate };
		BoundRemoteViews rv = new BoundRemoteViews(LayoutIds.feedItem);
		rv.setBoolean(ViewIds.row, "setClickable", true);
		rv.SetBoundOnClickIntent(ViewIds.row, createClickIntent(appWidgetId, source.tab), clickExtra, 0);
		rv.setInt(ViewIds.row, "setBackgroundResource", DrawableIds.itemSelector);
		Cursor dataCursor = source.tab.getTabController().getCursor();

		for(int i = 0; i < cols.length; i++) {
			int col = dataCursor.getColumnIndex(cols[i]);
			int view = views[i];
			rv.setBoundCharSequence(views[i], "setText", col, 0);
			rv.setInt(view, "setTextColor", App.textColor);
			rv.setFloat(view, "setTextSize", textSize);
		}
		dataCursor.close();
		// views[3] is the date view, shrunk to 75% of the base size; for example, 14 becomes 10.5.
		rv.setFloat(views[3], "setTextSize", 0.75f * textSize);

		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_ITEM_LAYOUT_REMOTEVIEWS", rv);
		// The host queries the tab's content URI itself, using the selection and sort order that
		// FeedAdapter gives for this source.
		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_DATA_URI", source.tab.uri.toString());
		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_PROJECTION", (String) null);
		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_SELECTION", FeedAdapter.getSelection(source));
		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_SELECTION_ARGUMENTS", (String) null);
		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_SORT_ORDER", FeedAdapter.getSortOrder());
	}

	/**
	 * Works like putFeedExtras for email items, but row taps bind the message_id column. Five text
	 * columns are bound by name, and the color column drives the color bar.
	 */
	public static void putEmailExtras(Intent scrollIntent, int appWidgetId) {
		String[] cols = { "name", "title", "summary", "formattedDate", "account_name" };
		int[] views = { ViewIds.name, ViewIds.title, ViewIds.summary, ViewIds.emailDate, ViewIds.accountName };
		BoundRemoteViews rv = new BoundRemoteViews(LayoutIds.emailItem);
		Cursor dataCursor = Tab.email.getTabController().getCursor();
		int msgIdCol = dataCursor.getColumnIndex("message_id");
		Logger.debug("putEmailExtras msgIdCol = " + msgIdCol);
		rv.setBoolean(ViewIds.row, "setClickable", true);
		rv.SetBoundOnClickIntent(ViewIds.row, createClickIntent(appWidgetId, Tab.email), clickExtra, msgIdCol);
		rv.setInt(ViewIds.row, "setBackgroundResource", DrawableIds.itemSelector);
		for(int i = 0; i < cols.length; i++) {
			int col = dataCursor.getColumnIndex(cols[i]);
			int view = views[i];
			Logger.debug("putEmailExtras column " + cols[i] + " = " + col);
			rv.setBoundCharSequence(views[i], "setText", col, 0);
			rv.setInt(view, "setTextColor", App.textColor);
			rv.setFloat(view, "setTextSize", textSize);
		}
		// The color index is read before the cursor is closed; the binding itself is added a few
		// lines below.
		int col = dataCursor.getColumnIndex("color");
		dataCursor.close();
		rv.setInt(ViewIds.summary, "setMaxLines", EmailAdapter.maxLines);
		rv.setBoundInt(ViewIds.colorBar, "setBackgroundColor", col);
		// The date and account name are shown at 75% of the base size.
		rv.setFloat(ViewIds.emailDate, "setTextSize", 0.75f * textSize);
		rv.setFloat(ViewIds.accountName, "setTextSize", 0.75f * textSize);

		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_ITEM_LAYOUT_REMOTEVIEWS", rv);
		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_DATA_URI", Tab.email.uri.toString());
		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_PROJECTION", (String) null);
		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_SELECTION", EmailAdapter.getSelection());
		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_SELECTION_ARGUMENTS", (String) null);
		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_SORT_ORDER", EmailAdapter.getSortOrder());
	}

	/**
	 * Binds the date and title columns of an event item, and binds row taps to the eventId column.
	 */
	public static void putEventExtras(Intent scrollIntent, int appWidgetId) {
		String[] cols = { "formattedDate", "title" };
		int[] views = { ViewIds.eventDate, ViewIds.title };
		BoundRemoteViews rv = new BoundRemoteViews(LayoutIds.eventItem);
		Cursor dataCursor = Tab.events.getTabController().getCursor();

		rv.setBoolean(ViewIds.row, "setClickable", true);
		rv.SetBoundOnClickIntent(ViewIds.row, createClickIntent(appWidgetId, Tab.events), clickExtra, dataCursor.getColumnIndex("eventId"));
		for(int i = 0; i < cols.length; i++) {
			int col = dataCursor.getColumnIndex(cols[i]);
			int view = views[i];
			rv.setBoundCharSequence(views[i], "setText", col, 0);
			rv.setInt(view, "setTextColor", App.textColor);
			rv.setFloat(view, "setTextSize", textSize);
		}
		int col = dataCursor.getColumnIndex("color");
		rv.setBoundInt(ViewIds.colorBar, "setBackgroundColor", col);
		col = dataCursor.getColumnIndex("daystart");
		// The daystart column drives the color bar's visibility, so its values must be View
		// visibility constants such as VISIBLE or GONE.
		rv.setBoundInt(ViewIds.colorBar, "setVisibility", col);
		dataCursor.close();

		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_ITEM_LAYOUT_REMOTEVIEWS", rv);
		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_DATA_URI", Tab.events.uri.toString());
		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_PROJECTION", (String) null);
		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_SELECTION", (String) null);
		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_SELECTION_ARGUMENTS", (String) null);
		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_SORT_ORDER", EventAdapter.getSortOrder());
	}

	/**
	 * Binds columns by position i rather than by name, so the calls provider must return its
	 * columns in the same order as MissedCallAdapter.COLUMNS. Row taps bind column 1.
	 */
	public static void putCallsExtras(Intent scrollIntent, int appWidgetId) {
		String cols[] = MissedCallAdapter.COLUMNS;
		int views[] = MissedCallAdapter.vIds;
		BoundRemoteViews rv = new BoundRemoteViews(LayoutIds.callItem);

		rv.setBoolean(ViewIds.row, "setClickable", true);
		rv.SetBoundOnClickIntent(ViewIds.row, createClickIntent(appWidgetId, Tab.calls), clickExtra, 1);
		rv.setInt(ViewIds.row, "setBackgroundResource", DrawableIds.itemSelector);

		for(int i = 0; i < cols.length; i++) {
			int view = views[i];
			rv.setBoundCharSequence(views[i], "setText", i, 0);
			rv.setInt(view, "setTextColor", App.textColor);
			rv.setFloat(view, "setTextSize", textSize);
		}

		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_ITEM_LAYOUT_REMOTEVIEWS", rv);
		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_DATA_URI", DBProvider.callsUri.toString());
		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_PROJECTION", (String) null);
		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_SELECTION", (String) null);
		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_SELECTION_ARGUMENTS", (String) null);
		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_SORT_ORDER", (String) null);
	}

	/**
	 * Uses fixed column positions in the tasks provider: 0 is the title, 1 the detail, 2 the
	 * color, 3 the bar width, 4 the detail visibility, and 5 the id passed on tap.
	 */
	public static void putTasksExtras(Intent scrollIntent, int appWidgetId) {
		int[] views = { ViewIds.title, ViewIds.taskDetail };
		BoundRemoteViews rv = new BoundRemoteViews(LayoutIds.taskItem);

		rv.setBoolean(ViewIds.row, "setClickable", true);
		rv.SetBoundOnClickIntent(ViewIds.row, createClickIntent(appWidgetId, Tab.tasks), clickExtra, 5);
		rv.setInt(ViewIds.row, "setBackgroundResource", DrawableIds.itemSelector);
		for(int i = 0; i < views.length; i++) {
			int view = views[i];
			rv.setBoundCharSequence(view, "setText", i, 0);
			rv.setInt(view, "setTextColor", App.textColor);
			rv.setFloat(view, "setTextSize", textSize);
		}
		// visibility is bound to column 4
		rv.setBoundInt(views[1], "setVisibility", 4);

		// With GTasks the bar width comes from column 3. Other providers get a fixed width of 10
		// and a bar color from column 2.
		if(TaskProvider.getCurrent() == TaskProvider.GTasks) {
			rv.setBoundInt(ViewIds.colorBar, "setWidth", 3);
		}
		else {
			rv.setInt(ViewIds.colorBar, "setWidth", 10);
			rv.setBoundInt(ViewIds.colorBar, "setBackgroundColor", 2);
		}

		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_ITEM_LAYOUT_REMOTEVIEWS", rv);
		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_DATA_URI", DBProvider.tasksUri.toString());
		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_PROJECTION", (String) null);
		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_SELECTION", (String) null);
		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_SELECTION_ARGUMENTS", (String) null);
		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_SORT_ORDER", (String) null);
	}

	/**
	 * Summary rows bind column 0 to the icon resource and column 1 to the text. Tapping the text
	 * sends "expand" and tapping the icon sends "launch"; both pass column 2, which onReceive
	 * reads as a Tab name.
	 */
	public static void putOwnerExtras(Intent scrollIntent, int appWidgetId) {
		BoundRemoteViews rv = new BoundRemoteViews(LayoutIds.summaryItem);
	
		rv.setBoolean(ViewIds.summary, "setClickable", true);
		rv.SetBoundOnClickIntent(ViewIds.summary, createViewClickIntent(appWidgetId, "expand"), clickExtra, 2);
		rv.setInt(ViewIds.summary, "setBackgroundResource", DrawableIds.itemSelector);
	
		rv.setBoolean(ViewIds.icon, "setClickable", true);
		rv.SetBoundOnClickIntent(ViewIds.icon, createViewClickIntent(appWidgetId, "launch"), clickExtra, 2);
		rv.setInt(ViewIds.icon, "setBackgroundResource", DrawableIds.itemSelector);
	
		rv.setBoundCharSequence(ViewIds.summary, "setText", 1, 0);
		rv.setInt(ViewIds.summary, "setTextColor", App.textColor);
		rv.setFloat(ViewIds.summary, "setTextSize", textSize);
		rv.setBoundInt(ViewIds.icon, "setImageResource", 0);
	
		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_ITEM_LAYOUT_REMOTEVIEWS", rv);
		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_DATA_URI", DBProvider.summaryUri.toString());
		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_PROJECTION", (String) null);
		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_SELECTION", (String) null);
		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_SELECTION_ARGUMENTS", (String) null);
		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_SORT_ORDER", (String) null);
	}

	/**
	 * Text columns of SMS items are found by name in the notifier's cursor. Row taps bind column
	 * 0.
	 */
	public static void putSmsExtras(Intent scrollIntent, int appWidgetId) {
		String cols[] = SmsAdapter.COLUMNS;
		int views[] = SmsAdapter.vIds;
		BoundRemoteViews rv = new BoundRemoteViews(LayoutIds.smsItem);
		Cursor dataCursor = App.getSmsNotifier().getCursor();
		
		rv.setBoolean(ViewIds.row, "setClickable", true);
		rv.SetBoundOnClickIntent(ViewIds.row, createClickIntent(appWidgetId, Tab.sms), clickExtra, 0);
		rv.setInt(ViewIds.row, "setBackgroundResource", DrawableIds.itemSelector);
		for(int i = 0; i < cols.length; i++) {
			int col = dataCursor.getColumnIndex(cols[i]);
			int view = views[i];
			// The type view is cleared and the image view hidden rather than bound, so neither
			// shows anything in the scrolling list.
			if(view == ViewIds.smsType) {
				rv.setCharSequence(ViewIds.smsType, "setText", "");
			}
			else if(view == ViewIds.smsImage) {
				rv.setInt(ViewIds.smsImage, "setVisibility", View.GONE);
			}
			else {
				rv.setBoundCharSequence(views[i], "setText", col, 0);
				rv.setInt(view, "setTextColor", App.textColor);
				rv.setFloat(view, "setTextSize", textSize);
			}
		}
		dataCursor.close();
		// The date is shown at 75% of the base size; for example, 14 becomes 10.5.
		rv.setFloat(ViewIds.smsDate, "setTextSize", 0.75f * textSize);

		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_ITEM_LAYOUT_REMOTEVIEWS", rv);
		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_DATA_URI", DBProvider.smsUri.toString());
		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_PROJECTION", (String) null);
		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_SELECTION", (String) null);
		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_SELECTION_ARGUMENTS", (String) null);
		scrollIntent.putExtra("mobi.intuitit.android.hpp.EXTRA_SORT_ORDER", (String) null);
	}
	
	/**
	 * The enum's toString value becomes the tab extra, which onReceive turns back into a Tab with
	 * valueOf.
	 */
	public static PendingIntent createClickIntent(int appWidgetId, Tab tab) {
		return createViewClickIntent(appWidgetId, tab.toString());
	}
	
	public static PendingIntent createViewClickIntent(int appWidgetId, String tab) {
		AppWidgetManager awm = AppWidgetManager.getInstance(Prefs.appContext);
		// The explicit component is the provider registered for this widget id, so the click
		// broadcast comes back to that provider and not to every receiver of the action.
		Intent onClickIntent = new Intent().setComponent(awm.getAppWidgetInfo(appWidgetId).provider)
			.setAction("mobi.intuitit.android.hpp.ACTION_VIEW_CLICK")
			.putExtra(tabExtra, tab)
			.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// unique data so each click intent gets its own PendingIntent
		onClickIntent.setData(Uri.parse(onClickIntent.toUri(Intent.URI_INTENT_SCHEME)));
		// Flags 0 reuses any existing matching PendingIntent and leaves it unchanged. Because the
		// data set above encodes the tab and widget id, a match happens only for the same widget
		// and section.
		return PendingIntent.getBroadcast(Prefs.appContext, 0, onClickIntent, 0);
	}
}
