/*
 * Orders cursors by their issued column with greater strings first; a null sorts before any
 * non-null value, and two nulls are equal.
 */
package com.bellator.ActiveLock.data;

import android.database.Cursor;

import com.bellator.ActiveLock.Logger;

import java.util.Comparator;

class IssuedComparator implements Comparator {
	
	@Override
	public int compare( Object a, Object b ) {
		return compareIssued( (Cursor)a, (Cursor)b );
	}

	public int compareIssued( Cursor localMail, Cursor tdMail ) {
		int localIssuedColumn = localMail.getColumnIndex( "issued" );
		int tdIssuedColumn = tdMail.getColumnIndex( "issued" );
		String localIssued = localMail.getString( localIssuedColumn );
		String tdIssued = tdMail.getString( tdIssuedColumn );
		
		Logger.log( "localIssued "+localIssued );
		Logger.log( "tdIssued "+tdIssued );
		
		if ( localIssued == tdIssued )
			return 0;
		
		if ( localIssued == null )
			return -1;

		if ( tdIssued == null )
			return 1;

		// Negated so the larger string comes first: with issued values B and A, compareTo is
		// positive and the result is negative.
		return - localIssued.compareTo( tdIssued );
	}
}
