/*
 * Builds the rows of the missed-call widget list from the shared cursor, under the lock inherited
 * from CursorViewFactory. Each row gets the call's number as its click value. Its three text views
 * are filled from MissedCallAdapter.COLUMNS, each formatted according to the view it targets. Any
 * failure while building a row yields the shared error row.
 */
package com.bellator.ActiveLock.widgets;

import android.content.Intent;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.widget.RemoteViews;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.DrawableIds;
import com.bellator.ActiveLock.LayoutIds;
import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.ViewIds;
import com.bellator.ActiveLock.adapter.MissedCallAdapter;
import com.bellator.ActiveLock.prefs.Prefs;

class CallsViewFactory extends CursorViewFactory {
	final HoneycombScrolling.CallsService service;
	String[] columnNames = MissedCallAdapter.COLUMNS;
	/**
	 * Paired by index with columnNames, and the loop runs over columnNames.length, so this array
	 * must have at least as many entries as MissedCallAdapter.COLUMNS.
	 */
	int[] columnIds = new int[]{ViewIds.bb, ViewIds.bd, ViewIds.cG};

	CallsViewFactory(HoneycombScrolling.CallsService service, Tab source,
			int widgetId, int listViewId) {
		super(source, widgetId, listViewId);
		this.service = service;
	}

	@Override
	public RemoteViews getViewAt(int position) {
		RemoteViews row = null;
		// Holding the lock stops onDataSetChanged or onDestroy from closing or swapping the cursor
		// while this row reads from it.
		synchronized (lock) {
			try {
				cursor.moveToPosition(position);
				row = new RemoteViews(packageName, LayoutIds.l);

				// The click value is the number to dial.
				Intent fillInIntent = new Intent()
						.putExtra(ScrollableWidget.clickExtra,
								cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER)));

				row.setOnClickFillInIntent(ViewIds.aT, fillInIntent);
				row.setInt(ViewIds.aT, "setBackgroundResource",
						DrawableIds.S);
				for (int i = 0; i < columnNames.length; i++) {
					int col = cursor.getColumnIndex(columnNames[i]);
					int viewId = columnIds[i];
					String value = cursor.getString(col);

					// The target view decides the formatting: cG gets the date passed through
					// formatCallDate, bb gets the emptyName string when the name is null or empty,
					// and bd gets the number passed through PhoneNumberUtils.formatNumber.
					if (viewId == ViewIds.cG) {
						value = MissedCallAdapter.formatCallDate(value);
					} else if (viewId == ViewIds.bb) {
						if (value == null || value.equals("")) {
							value = Prefs.appContext
									.getString(StringIds.emptyName);
						}
					} else if (viewId == ViewIds.bd) {
						value = PhoneNumberUtils.formatNumber(value);
					}

					row.setTextViewText(viewId, value);
					row.setInt(viewId, "setTextColor", App.textColor);
					row.setFloat(viewId, "setTextSize",
							HoneycombScrolling.textSize);
				}
			} catch (Exception e) {
				// Reached, for example, when the cursor is still null before the first
				// onDataSetChanged or a column is missing; the host then shows the error row
				// instead of receiving an exception.
				e.printStackTrace();
				row = createErrorView();
			}
		}

		return row;
	}
}
