/*
 * Orders cursors in ascending string order of their startTime column, reading each cursor at its
 * current row.
 */
package com.bellator.ActiveLock.data;

import android.database.Cursor;

import com.bellator.ActiveLock.Logger;

import java.util.Comparator;

class StartTimeComparator implements Comparator {
	
	@Override
	public int compare( Object a, Object b ) {
		return compareStartTime( (Cursor)a, (Cursor)b );
	}

	public int compareStartTime( Cursor localEvent, Cursor tdEvent ) {
		int localStartTimeColumn = localEvent.getColumnIndex( "startTime" );
		int tdStartTimeColumn = tdEvent.getColumnIndex( "startTime" );
		String localStart = localEvent.getString( localStartTimeColumn );
		String tdStart = tdEvent.getString( tdStartTimeColumn );
		
		Logger.log( "localStart "+localStart );
		Logger.log( "tdStart "+tdStart );
		
		// Both startTime values must be non-null, or compareTo throws.
		return localStart.compareTo( tdStart );
		
	}
}
