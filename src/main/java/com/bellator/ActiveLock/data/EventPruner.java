/*
 * Runs under CalendarSyncTask.syncLock, so a prune never interleaves with a calendar sync. Event
 * end times and the current time are both RFC 3339 UTC strings, which lets the delete compare them
 * as text.
 */
package com.bellator.ActiveLock.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.format.Time;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.widgets.WidgetUpdateService;

/**
 * Deletes events that have ended, rebuilds the day-start rows and schedules the next prune for
 * the end of the earliest event left.
 */
public class EventPruner extends Task
{
	Context context;

	EventPruner(Context context)
	{
		this.context = context;
	}

	public void run()
	{
		synchronized(CalendarSyncTask.syncLock)
		{
			ContentResolver resolver = context.getContentResolver();
			Time time = new Time(Time.TIMEZONE_UTC);
			time.set(System.currentTimeMillis());
			String now = time.format3339(false);
			Logger.log("Prune events ending before " + now);

			// Day-start rows go together with ended events, then addDayStarts rebuilds them from
			// the events left.
			resolver.delete(DBProvider.eventsUri, "daystart = 8 OR endTime < ?", new String[] { now });
			DataAccess.addDayStarts(context);

			// Sorted by endTime, the first row is the earliest to end; if no events remain, no
			// prune is scheduled.
			Cursor cursor = resolver.query(DBProvider.eventsUri, null, "daystart != 8", null, "endTime");
			if(cursor != null)
			{
				if(cursor.moveToFirst())
				{
					time.parse3339(cursor.getString(cursor.getColumnIndex("endTime")));
					AlarmService.schedulePrune(context, time.toMillis(false));
				}
				cursor.close();
			}

			App.getEventNotifier().refresh();
			resolver.notifyChange(DBProvider.eventsUri, null);
			WidgetUpdateService.startUpdate(context);
		}
	}
}
