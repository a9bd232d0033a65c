/*
 * Builds the rows of the email widget list from the shared cursor, under the inherited lock. Each
 * row carries its message_id as the click value. Its text views are filled from EmailService's
 * paired name and view-id arrays, and a color strip is painted from the row's "color" column. Two
 * secondary views are drawn at three-quarters of the text size.
 */
package com.bellator.ActiveLock.widgets;

import android.content.Intent;
import android.widget.RemoteViews;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.DrawableIds;
import com.bellator.ActiveLock.LayoutIds;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.ViewIds;
import com.bellator.ActiveLock.adapter.EmailAdapter;

class EmailViewFactory extends CursorViewFactory {
	final HoneycombScrolling.EmailService service;

	EmailViewFactory(HoneycombScrolling.EmailService service, Tab source,
			int widgetId, int listViewId) {
		super(source, widgetId, listViewId);
		this.service = service;
	}

	@Override
	public RemoteViews getViewAt(int position) {
		RemoteViews row = null;
		synchronized (lock) {
			try {
				row = new RemoteViews(packageName, LayoutIds.p);
				cursor.moveToPosition(position);
				
				{
					// The message_id becomes the row's click value through the fill-in intent.
					int col = cursor.getColumnIndex("message_id");
					String rowClickVal = cursor.getString(col);

					Intent fillInIntent = new Intent()
							.putExtra(ScrollableWidget.clickExtra, rowClickVal);
	
					row.setOnClickFillInIntent(ViewIds.aT, fillInIntent);
					row.setInt(ViewIds.aT, "setBackgroundResource",
							DrawableIds.S);
				}
	
				// columnNames and columnViewIds are paired by index, so they must stay in the same
				// order and length.
				for (int i = 0; i < HoneycombScrolling.EmailService.columnNames.length; i++) {
					int viewId = HoneycombScrolling.EmailService.columnViewIds[i];
					int col = cursor.getColumnIndex(HoneycombScrolling.EmailService.columnNames[i]);
	
					row.setTextViewText(viewId, cursor.getString(col));
					row.setInt(viewId, "setTextColor", App.textColor);
					row.setFloat(viewId, "setTextSize",
							HoneycombScrolling.textSize);
				}
	
				row.setInt(ViewIds.cf, "setMaxLines", EmailAdapter.maxLines);
				// The column holds an int color applied as the background of view aa.
				int col = cursor.getColumnIndex("color");
				row.setInt(ViewIds.aa, "setBackgroundColor",
						cursor.getInt(col));
				// Three-quarters of the shared size; for example, a textSize of 16 gives 12.
				row.setFloat(ViewIds.aE, "setTextSize",
						HoneycombScrolling.textSize * 0.75f);
				row.setFloat(ViewIds.b, "setTextSize",
						HoneycombScrolling.textSize * 0.75f);
			} catch (Exception e) {
				// Any failure, such as a null cursor or a missing column, produces the error row
				// for this position.
				e.printStackTrace();
				row = createErrorView();
			}
		}

		return row;
	}
}
