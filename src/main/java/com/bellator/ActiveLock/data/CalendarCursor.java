/*
 * Builds an in-memory cursor of upcoming calendar events, optionally with one header row before
 * each day's events. buildRows queries the events provider from now to the configured number of
 * days ahead. A first pass collects DayStart headers and a second pass writes header and event
 * rows into the row buffer inherited from RowBufferCursor. requery resets that buffer and runs
 * buildRows again, so each requery reflects a fresh query.
 */
package com.bellator.ActiveLock.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.Time;

import com.bellator.ActiveLock.EventDate;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.prefs.Prefs;

import java.util.ArrayList;

class CalendarCursor extends RowBufferCursor 
{
  Context context;
  
  public CalendarCursor(Context context, boolean withDayStarts)
  { 
    super(DataAccess.eventColumns);
    this.withDayStarts=withDayStarts;
    this.context=context;
    buildRows();
  }
  
  public boolean requery()
  {
    reset();
    buildRows();
    return super.requery();
  }

  boolean withDayStarts;
  
  /**
   * Two passes run over the same query result. The first collects one DayStart per event day. The
   * second inserts each header row just before the first event of its day, so both passes must see
   * the same events, those with a title, in the same order.
   */
  void buildRows()
  { 
    Time t=new Time(Time.TIMEZONE_UTC);
    Rfc3339Time rfcTime;
    long days=Prefs.getEventDays();
    int maxEvents=Prefs.getMaxEvents();
    long startTimeMillis=System.currentTimeMillis();
    // days is a long, so the whole product is computed in long arithmetic: 30 days gives
    // 2,592,000,000 ms, which would overflow an int.
    long endTimeMillis=startTimeMillis+(days*24*60*60*1000);
    String dtEnd;
    Time now=new Time();
    now.setToNow();
    // minDate is today's local date as a date-only RFC 3339 string, and event dates are compared
    // with it as strings.
    String minDate=now.format3339(true);
    // Moves now to local midnight of today and then re-expresses that instant in UTC, giving
    // minDateTime, the start time given to events that began earlier.
    now.set(0, 0, 0, now.monthDay, now.month, now.year);
    now.normalize(false);
    now.switchTimezone(Time.TIMEZONE_UTC);
    String minDateTime=now.format3339(false);
    ArrayList<DayStart> dayStarts=new ArrayList<DayStart>();  
    // The query window travels as two path segments, start millis then end millis, appended to the
    // all-events URI.
    Cursor items = context.getContentResolver().query(Uri.withAppendedPath(TouchDownProvider.allEventsUri, startTimeMillis+"/"+endTimeMillis), null, null, null, null);
    if(items!=null)
    {
      // Column indexes are resolved once here, and both passes read them through CalendarColumns.
      CalendarColumns.resolveColumns(items);
      // Collect a header row for each day that has events
      if(withDayStarts)
      {
        // latestEnd holds the latest event end seen so far on the pending day. pendingDay is the day
        // whose header is still pending.
        String latestEnd=null;
        Rfc3339Time pendingDay=null;
        for (items.moveToFirst(); !items.isAfterLast(); items.moveToNext())
        {
          t.switchTimezone(Time.TIMEZONE_UTC);
          t.set(items.getLong(CalendarColumns.begin.columnIndex));
          String dtBegin=t.format3339(false);
          if(dtBegin!=null&&items.getString(CalendarColumns.title.columnIndex)!=null)
          {
            Logger.debug(">>> title "+items.getString(CalendarColumns.title.columnIndex));        
            t.set(items.getLong(CalendarColumns.end.columnIndex));
            dtEnd=t.format3339(false);
            if(dtEnd!=null)
            {
              Logger.debug("startTime endTime"+dtBegin+" "+dtEnd);
              rfcTime=new Rfc3339Time(dtBegin);
              Logger.debug("thisDay.localDate "+rfcTime.normalized);
              // Zero or negative means the event began today or earlier, including events still
              // running, so it is folded into today's header.
              int distanceFromStart=rfcTime.normalized.compareTo(minDate);
              if(distanceFromStart<=0)
              {
                rfcTime.isToday=true;
                rfcTime.rawValue=minDateTime;
                rfcTime.normalized=minDate;
              }
              // The first event with a title and both times opens the pending day. A later event
              // on a later date closes it and opens a new one; an event dated today, the same day
              // or earlier only extends latestEnd.
              if(pendingDay==null)
                pendingDay=rfcTime;
              else if(distanceFromStart>0)
              {
                if(rfcTime.normalized.compareTo(pendingDay.normalized)>0)
                {
                  Logger.debug("########### day start "+pendingDay.normalized);
                  // The header keeps the latest end among that day's events, e.g. events ending at
                  // 10:00 and 15:00 give 15:00.
                  dayStarts.add(new DayStart(pendingDay, latestEnd));
                  pendingDay=rfcTime;
                  latestEnd=null;
                }
              }    
              if(latestEnd==null)
                latestEnd=dtEnd;
              else if(dtEnd.compareTo(latestEnd)>0)
                latestEnd=dtEnd;
            }
          }          
        }
        // Flushes the last pending day. latestEnd is null only when no event had both times.
        if(latestEnd!=null)
          dayStarts.add(new DayStart(pendingDay, latestEnd));
      }
      
      // show_multi_day, true by default, decides whether events that EventDate marks as
      // placeholders get rows.
      boolean showPlaceholders=Prefs.prefs.getBoolean("show_multi_day", true);
      boolean allDay;
      DayStart dayStart=null;
      int dayStartIndex=0;
      if(dayStarts.size()>0)
      {
        // dayStart is the header waiting to be placed, and dayStartIndex points one past it in
        // dayStarts.
        dayStartIndex=1;
        dayStart=dayStarts.get(0);
      }        
      int count=0;
      for (items.moveToFirst(); !items.isAfterLast(); items.moveToNext())
      {
        allDay=items.getInt(CalendarColumns.allDay.columnIndex)!=0;        
        String summary=items.getString(CalendarColumns.title.columnIndex);
        if(summary!=null)
        {
          String location=items.getString(CalendarColumns.eventLocation.columnIndex);
          
          t.switchTimezone(Time.TIMEZONE_UTC);
          t.set(items.getLong(CalendarColumns.begin.columnIndex));
          
          String dtBegin=t.format3339(false);         
          if(dtBegin!=null)
          {
            Logger.debug("EVENT TD "+dtBegin+" "+summary);
            rfcTime=new Rfc3339Time(dtBegin);
            int distanceFromNow=rfcTime.normalized.compareTo(minDate);
            if(distanceFromNow<=0)
            {
              rfcTime.isToday=true;
              rfcTime.rawValue=minDateTime;
              rfcTime.normalized=minDate;
            }
            // A header is written just before the first event whose normalized date equals the
            // header's date. The next header then waits, so headers appear in the order the first
            // pass collected them.
            if(dayStart!=null)
              if(rfcTime.normalized.compareTo(dayStart.date)==0)
              {
                Logger.debug("nextDayStart "+dayStart.label);
                // Header rows fill the same leading columns as event rows: an empty title, the
                // day's start and latest end, color -1, 8 where events put 0, and the day label.
                newRow().
                put(System.currentTimeMillis()).
                put("").
                put(dayStart.startTime).
                put(dayStart.endTime).
                put(-1).
                put(8).
                put(dayStart.label);
                if(dayStarts.size()>dayStartIndex)           
                  dayStart=dayStarts.get(dayStartIndex++);
                else
                  dayStart=null;
              }
            t.switchTimezone(Time.TIMEZONE_UTC);
            t.set(items.getLong(CalendarColumns.end.columnIndex));
           
            dtEnd=t.format3339(false);
            if(dtEnd!=null)
            {
              EventDate eventDate=new EventDate(allDay, dtBegin, dtEnd);            
              // Skipped placeholder events add no row and do not count toward maxEvents.
              if(showPlaceholders||!eventDate.isPlaceholder)
              {
                Logger.debug("newRow "+eventDate.text);
                newRow().
                put(System.currentTimeMillis()).
                put(summary).
                put(dtBegin).
                put(dtEnd).
                put(items.getInt(CalendarColumns.color.columnIndex)).
                put(0).
                put(eventDate.text). 
                put("td!"+items.getString(CalendarColumns.event_id.columnIndex)).
                put(location); 
                // count is raised before the test, so one more event row than maxEvents is written
                // and header rows are not counted; maxEvents 5 stops after the sixth event.
                if(++count>maxEvents)
                  break;
              }
            }
          }
        }
      }
      // The provider cursor is closed only after both passes, because the second pass reads it
      // again from the first row.
      items.close();
    }
  }
}
