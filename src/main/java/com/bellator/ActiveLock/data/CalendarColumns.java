/*
 * Names the columns of the calendar event query. Each constant caches its index from the last
 * cursor passed to resolveColumns, which must run first; a missing column resolves to -1.
 */
package com.bellator.ActiveLock.data;

import android.database.Cursor;

enum CalendarColumns { _id,title,begin,end,dtstart,dtend,timezone,allDay,color,eventTimezone, calendar_id, event_id, eventLocation;   
  int columnIndex;
 
  //--------------------------------
  // resolveColumns
  //--------------------------------
  public static void resolveColumns(Cursor cursor) {
    CalendarColumns[] args = CalendarColumns.values();
    for(CalendarColumns arg:args)
      arg.columnIndex =cursor.getColumnIndex(arg.toString());
  } 
}
