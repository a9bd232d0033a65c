/*
 * Shows the stored events table in a list whose date column uses the small text size. intentForId
 * maps a stored event id to the intent that opens it.
 */
package com.bellator.ActiveLock.adapter;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.LayoutIds;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.ViewIds;
import com.bellator.ActiveLock.data.DBProvider;
import com.bellator.ActiveLock.data.TouchDownProvider;
import com.bellator.ActiveLock.prefs.Prefs;

/**
 * Lists the stored calendar events in start order.
 */
public class EventAdapter extends SourceAdapter {
	public EventAdapter() {
		super(Tab.events, Prefs.appContext, LayoutIds.eventItem, null, COLUMNS, vIds);
		// Starts the first asynchronous query; its rows reach the adapter through queryHandler's
		// callback.
		requery();
	}

	@Override
	public void requery() {
		// No selection is used, so every row of the events table is listed;
		// CalendarSync.refreshAll already limits which rows it writes.
		queryHandler.startQuery(0, null, DBProvider.eventsUri, null, null, null, getSortOrder());
	}

	@Override
	public void setViewText(TextView v, String text) {
		v.setTextColor(App.textColor);
		v.setTextSize(v.getId() == ViewIds.eventDate ? App.smallTextSize : App.textSize);
		v.setText(text);
	}

	/**
	 * "td!<id>" opens TouchDown, a numeric id the phone calendar's event; other ids (feed events
	 * have none) give null.
	 */
	public static Intent intentForId(String id) {
		if (id == null)
			return null;
		if (id.startsWith("td!"))
			return TouchDownProvider.findTouchDownIntent();
		try {
			Long.parseLong(id);
		} catch (NumberFormatException e) {
			return null;
		}
		return new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.android.calendar/events/" + id)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	public static String getSortOrder() {
		// The title orders events that share a start time.
		return "startTime asc, title asc";
	}

	public static final String[] COLUMNS = new String[]{"formattedDate", "title"};
	public static final int[] vIds = new int[]{ViewIds.eventDate, ViewIds.title};
}
