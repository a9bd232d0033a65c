/*
 * Caches cursor column indexes per enum constant, so rows can be read and logged by constant
 * instead of by column name.
 */
package com.bellator.ActiveLock.data;

import android.database.Cursor;

import com.bellator.ActiveLock.Logger;

class ColumnMap {
	
	int[] columnIndexes;
	
	/**
	 * Indexes are stored by array position but read back by ordinal, so columns must be the enum's
	 * constants in ordinal order, as values() returns them; a name the cursor lacks stores -1.
	 */
	ColumnMap(Enum [] columns, Cursor cursor ) {
		try {
			columnIndexes = new int[columns.length];
			for ( int i=0; i<columns.length; i++ ) {
				String name = columns[i].toString();
				int idx = cursor.getColumnIndex( name );
				columnIndexes[i] = idx;
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
	
	int columnIndex( Enum e ) {
		return columnIndexes[e.ordinal()];
	}
	
	
	void logColumn( Cursor cursor, Enum column ) {
		
		try {
			int columnIndex = columnIndex( column );
			String s = column.toString()+" = ";

			s = s + nullToEmpty(column,cursor.getString(columnIndex));
			Logger.log(s);
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
	}
	
	void logColumns( Cursor cursor, Enum [] columns ) {
		int len = columns.length;
		
		for( int i=0; i<len; i++ ) {
			Enum column = columns[i];
			logColumn( cursor, column );
		}
	}
	
	String nullToEmpty( Enum column, String s ) {
		if ( s == null )
			s = "";
		return s;
	}
}
