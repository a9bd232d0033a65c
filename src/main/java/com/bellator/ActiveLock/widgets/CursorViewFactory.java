/*
 * Serves widget list rows from a Cursor that the source Tab's controller supplies. The host calls
 * onCreate first, which sets packageName; every RemoteViews built here or in a subclass needs it.
 * onDataSetChanged swaps in a fresh cursor and records the update time in
 * HoneycombScrolling.dataCache. Subclasses read that cursor in getViewAt, and onDestroy closes it.
 * Every read or swap of the cursor happens under lock.
 */
package com.bellator.ActiveLock.widgets;

import android.appwidget.AppWidgetManager;
import android.database.Cursor;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.LayoutIds;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.ViewIds;
import com.bellator.ActiveLock.prefs.Prefs;

abstract class CursorViewFactory implements RemoteViewsService.RemoteViewsFactory {
	String packageName;
	AppWidgetManager widgetManager;
	Cursor cursor;
	/**
	 * Shared monitor for getCount, onDataSetChanged, onDestroy and the subclasses' getViewAt, so a
	 * row is never built from a cursor being replaced or closed.
	 */
	Object lock = new Object();
	Tab source;
	int widgetId;

	public CursorViewFactory(Tab source, int widgetId, int listViewId) {
		this.source = source;
		this.widgetId = widgetId;
	}

	/**
	 * Fallback row returned by the subclasses when building a normal row throws.
	 */
	public RemoteViews createErrorView() {
		RemoteViews row;
		row = new RemoteViews(packageName, LayoutIds.q);
		row.setInt(ViewIds.cC, "setTextColor", App.textColor);
		row.setFloat(ViewIds.cC, "setTextSize",
				HoneycombScrolling.textSize);
		return row;
	}

	public long getItemId(int position) {
		return position;
	}

	public RemoteViews getLoadingView() {
		return null;
	}

	/**
	 * Two view types: the subclass's normal row layout and the error layout from createErrorView.
	 */
	public int getViewTypeCount() {
		return 2;
	}

	public boolean hasStableIds() {
		return true;
	}

	@Override
	public void onCreate() {
		Logger.debug("CursorViewFactory onCreate");
		packageName = Prefs.appContext.getPackageName();
        widgetManager = AppWidgetManager.getInstance(Prefs.appContext);
	}

	@Override
	public int getCount() {
		synchronized (lock) {
			// The list is empty until a cursor has loaded, for example when the first load hit a
			// SecurityException.
			return cursor == null ? 0 : cursor.getCount();
		}
	}

	@Override
	public void onDataSetChanged() {
		Logger.debug("CursorViewFactor.onDataSetChange " + source.toString());
		try {
			synchronized (lock) {
				// If newCursor throws SecurityException, the old cursor stays open and in use, and
				// no update time is recorded.
				Cursor next = source.getTabController().newCursor();
				if (cursor != null) {
					cursor.close();
				}

				cursor = next;
				// Stored per widget id and tab, and only after a successful swap.
				HoneycombScrolling.dataCache.setLastUpdate(widgetId, source,
						System.currentTimeMillis());
			}
		} catch (SecurityException e) {
			// read permissions need to be granted again
			Logger.error(
					"CursorViewFactor.onDataSetChange: SecurityException -- need to regrant read permissions");
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		synchronized (lock) {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
