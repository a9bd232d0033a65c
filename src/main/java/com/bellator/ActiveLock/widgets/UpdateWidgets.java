/*
 * Refreshes every app widget provider recorded in the "mywidgets" table. Each row holds a
 * flattened ComponentName. AppWidgetManager is asked for that provider's live widget ids. A
 * provider with none left loses its row; otherwise it receives an ACTION_APPWIDGET_UPDATE
 * broadcast carrying those ids.
 */
package com.bellator.ActiveLock.widgets;

import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;

import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.data.DataAccess;

public class UpdateWidgets extends IntentService {
	public UpdateWidgets() {
		super("UpdateWidgets");
	}

	protected void onHandleIntent(Intent intent) {
		AppWidgetManager widgetMgr = AppWidgetManager.getInstance(this);
		Cursor cursor = DataAccess.query("mywidgets", null);

		if(cursor != null) {
			int componentCol = cursor.getColumnIndex("component");
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				ComponentName component = ComponentName.unflattenFromString(
						cursor.getString(componentCol));
				Logger.debug("component " + component);

				try {
					int[] ids = widgetMgr.getAppWidgetIds(component);
					Logger.debug("ids.length " + ids.length);
					
					// The delete matches _id against column 0 of the query result, so that column
					// must be the row id.
					if(ids.length == 0) {
						// no widgets left for this provider. remove
						DataAccess.delete("mywidgets", DataAccess.whereLongEquals("_id", cursor.getLong(0)));
					} else {
						// The provider class is loaded by name; if it cannot be found, the
						// exception is caught and the loop moves on to the next row.
						Class<?> cls = Class.forName(component.getClassName());
						sendBroadcast(new Intent(this, cls)
							.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
							.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Advancing outside the try keeps one failing row from stopping the walk.
				cursor.moveToNext();
			}

			cursor.close();
		}
	}
}
