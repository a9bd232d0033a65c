/*
 * Wraps one writable SQLite database behind static methods that go through the most recently
 * constructed instance, so a DataAccess must be built, or ensureOpen called, before the database
 * methods are used. Each data method reopens the database if it was closed, and queries return
 * cursors already moved to their first row. The class also turns RFC 3339 strings into display
 * dates and builds day-start marker rows in the events table from the events ordered by start
 * time.
 */
package com.bellator.ActiveLock.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.Time;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.prefs.Prefs;

public class DataAccess {

	private DbHelper helper;
	private SQLiteDatabase database;
	private final Context context;

	/**
	 * Replaced by each constructor call; the static database methods all dereference it.
	 */
	static public DataAccess instance = null;
	
	static public String [] emailColumns = { "_id", "name", "issued", "title", "summary", "formattedDate",
		"account_id", "color", "account_name", "message_id" };
	
	static public String [] eventColumns = { "_id", "title", "startTime", "endTime", "color",
		"daystart", "formattedDate", "eventId", "location" };

	/**
	 * Rewrites a +00:00 or +0000 offset as Z before parse3339, then converts to the device time
	 * zone and formats with App.formatDateTime. On any exception, including a null input, the
	 * original string is returned unchanged.
	 */
	static public String formatDate( String d ) {
		try {
			Time t = new Time( "UTC" );
			if ( d.contains( "+00:00" ) )
				d = d.replace( "+00:00", "Z" );
			if ( d.contains( "+0000" ) )
					d = d.replace( "+0000", "Z" );
			t.parse3339( d );
			String currentTimeZone = Time.getCurrentTimezone();
			
			t.switchTimezone( currentTimeZone );
			
			long millis = t.toMillis( false );
			
			d = App.formatDateTime( millis );
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
		
		return d;
	}

	static public void putFormattedPublished( ContentValues values ) {
		String formattedDate = formatDate( values.getAsString( "published" ) );
		
		values.put( "formattedDate", formattedDate );
	}

	static public void putFormattedDate( ContentValues values, String column ) {
		String formattedDate = formatDate( values.getAsString( column ) );
		
		values.put( "formattedDate", formattedDate );
	}
	
	public DataAccess( Context context ) {
		this.context = context;
		instance = this;
		reconnect();
	}

	/**
	 * Builds a new DbHelper on each call; getWritableDatabase creates or upgrades the schema as
	 * needed before returning.
	 */
	public DataAccess reconnect() {
		helper = new DbHelper( context );
		database = helper.getWritableDatabase();
		
		return this;
	}

	// Inserts a day-start row into the events table for each day that has events
	static public void addDayStarts( Context context ) {
		// Walks the events by startTime, keeping the current group in lastDayProcessed and its
		// greatest endTime in latestEnd. A row closes the group, inserting that group's day start,
		// only when its normalized time is after both now and the group's own. For example, two
		// past events followed by a future one give a today row that spans to the later of the two
		// past end times, and the future event's row is added after the loop.
		String latestEnd = null;
		Logger.log(">>>>>>>>>>>>addDayStarts");
		Cursor c = DataAccess.queryOrdered( "events", null, "startTime" );
		if ( c != null ) {

			Time t = new Time();
			t.setToNow();
			
			String now = t.format3339( true );

			int titleColumnIndex= c.getColumnIndex( "title" );
			int startTimeColumnIndex= c.getColumnIndex( "startTime" );
			int endTimeColumnIndex = c.getColumnIndex( "endTime" );
			
			Rfc3339Time lastDayProcessed = null;
		
			for( c.moveToFirst(); !c.isAfterLast(); c.moveToNext() ) {
				String startTime = c.getString( startTimeColumnIndex );
				String endTime = c.getString( endTimeColumnIndex );
				Logger.log(">>title "+c.getString( titleColumnIndex ));
				Logger.log("startTime "+startTime);
				Logger.log("endTime "+endTime);
				Rfc3339Time thisDay = new Rfc3339Time( startTime );
				Logger.log("thisDay "+thisDay.normalized);
				// if day is earlier than 'now', set day to 'now'
				if ( thisDay.normalized.compareTo(now) <= 0 ) {
					// isToday marks the day as today; addDayStart then labels it with the today
					// string instead of a formatted date.
					thisDay.isToday = true;
					thisDay.normalized = now;
				}
				// Because past events are clamped to now, they never pass the test below and all
				// collect into the first group.
				if ( lastDayProcessed == null ) {
					lastDayProcessed = thisDay;
				}
				else {
					// dont process events before now //
					if (  thisDay.normalized.compareTo(now) > 0 &&
						  thisDay.normalized.compareTo( lastDayProcessed.normalized ) > 0 )
					{
						DataAccess.addDayStart( lastDayProcessed, latestEnd );
						lastDayProcessed =  thisDay;
						latestEnd = null;
					}
				}
				
				// Keeps the lexicographically greatest endTime seen on the day being gathered.
				if ( latestEnd == null )
					latestEnd = endTime;
				else {
					if ( endTime.compareTo( latestEnd) > 0 ) {
						latestEnd = endTime;
					}
				}
			}
			c.close();
			
			// Flushes the last open group; latestEnd stays null when the cursor had no rows.
			if ( latestEnd != null )
				DataAccess.addDayStart(lastDayProcessed, latestEnd);
		}}

	static public void addDayStart( Rfc3339Time rfcTime, String endTime ) {
		
		Logger.log( "########### day start "+rfcTime.normalized);
		String dayStart;
		Time t = new Time( "UTC" );
		// Parses rawValue rather than normalized, moves it to the local zone, zeroes the clock on
		// that local date, then switches back to UTC, so startTime holds local midnight written in
		// UTC.
		t.parse3339(rfcTime.rawValue);
		String currentTimeZone = Time.getCurrentTimezone();
		
		t.switchTimezone( currentTimeZone );
		t.set( 0, 0, 0,
						t.monthDay,
						t.month,
						t.year );
		
		t.normalize( false );
		t.switchTimezone( "UTC" );
		dayStart = t.format3339( false );
		Logger.log("new time "+dayStart );

		ContentValues values = new ContentValues();

		values.put( "title", "" );
		values.put( "startTime", dayStart );
		values.put( "endTime", endTime );
		// daystart 8 marks a day-start row; migrateRecords also writes 8 for such rows and 0 for
		// ordinary events.
		values.put( "daystart", 8 );
		String day;
		if (rfcTime.isToday )
			day = Prefs.appContext.getString( StringIds.today );
		else
			day = App.formatDate(rfcTime.normalized);
		values.put( "formattedDate", day );
		DataAccess.insert( "events", values );
	}
	
	/**
	 * Creates the shared instance on first use and reopens its database if it was closed.
	 */
	static public void ensureOpen( Context context ) {
		if ( instance == null )
			instance = new DataAccess( context );
		if ( !instance.database.isOpen() )
			instance.reconnect();
	}
	
	/**
	 * Closes the helper's database; the next method that checks isOpen reopens it.
	 */
	static public void close() {
		instance.helper.close();
	}
	
	/**
	 * endTransaction and setTransactionSuccessful do not reopen, so call them only between this
	 * and the matching end; without setTransactionSuccessful, endTransaction rolls the work back.
	 */
	static public void beginTransaction() {
		if ( !instance.database.isOpen() )
			instance.reconnect();
		instance.database.beginTransaction();
	}

	static public void endTransaction() {
		instance.database.endTransaction();
	 }

	static public void setTransactionSuccessful() {
		instance.database.setTransactionSuccessful();
	}

	static public long insert( String table, ContentValues values ) {
		if ( !instance.database.isOpen() )
			instance.reconnect();
		Logger.log( "DB.insert "+table );
		// insertOrThrow throws SQLException on failure instead of returning -1.
		return instance.database.insertOrThrow( table, null, values );
	}

	static public void update( String table, ContentValues values, String where ) {
		if ( !instance.database.isOpen() )
			instance.reconnect();
		instance.database.update( table, values, where, null );
	}

	static public int updateWithArgs( String table, ContentValues values, String where, String[] whereArgs ) {
		if ( !instance.database.isOpen() )
			instance.reconnect();
		return instance.database.update( table, values, where, whereArgs);
	}
	static public int delete( String table, String where, String... whereArgs ) {
		if ( !instance.database.isOpen() )
			instance.reconnect();
		int rows = instance.database.delete( table, where, whereArgs );
		Logger.log( "DB.delete "+table+ " "+where+ " = "+rows );
		return rows;
	}
	
	/**
	 * Writes the number as a quoted literal, e.g. ("_id", 42) gives _id='42'.
	 */
	static public String whereLongEquals( String colm, long id ) {
		return colm+"='"+id+"'";
	}

	// single quotes in the value are doubled so it stays one SQL literal
	static public String whereStringEquals( String colm, String s ) {
		// String.valueOf turns a null value into the text null; for example it's becomes 'it''s'.
		return colm+"='"+String.valueOf( s ).replace( "'", "''" )+"'";
	}

	/**
	 * Distinct query with where as the raw WHERE clause (null selects all rows); the cursor is moved
	 * to its first row before returning.
	 */
	static public Cursor query( String table, String where ) {
		if ( !instance.database.isOpen() )
			instance.reconnect();
		Cursor c;
		c = instance.database.query(	true,
									table,
									null,
									where,
									null,
									null,
									null,
									null,
									null );
		Logger.log( "DB.query "+table+ " "+c );
		if ( c != null )
			c.moveToFirst();

		return c;
	}

	/**
	 * Same distinct all-column query as query, with orderBy used as the raw ORDER BY clause and no
	 * logging.
	 */
	static public Cursor queryOrdered( String table, String where, String orderBy ) {
		if ( !instance.database.isOpen() )
			instance.reconnect();
		Cursor c;
		c = instance.database.query(	true,
									table,
									null,
									where,
									null,
									null,
									null,
									orderBy,
									null );
		if ( c != null )
			c.moveToFirst();
		return c;
	}

}
