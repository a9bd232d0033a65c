package com.bellator.ActiveLock.data;

import android.database.Cursor;

import com.bellator.ActiveLock.Logger;

import java.util.Comparator;

/**
 * Merge two cursors, ordered by a key column or columns specified by a comparator. On a tie the row of the
 * first cursor comes before the row of the second.
 * 
 * If a secondaryComparator is given and it also finds two tied rows equal, only the row of the first cursor
 * is kept.
 */
class SortedMergeCursor extends RowBufferCursor {

	String[] columns;
	Cursor first;
	Cursor second;
	Comparator comparator;
	Comparator secondaryComparator;

	SortedMergeCursor(String[] columnNames, Comparator c, Cursor a, Cursor b) {
		this(columnNames, c, null, a, b);
	}

	SortedMergeCursor(String[] columnNames, Comparator c, Comparator secondary, Cursor a,
			Cursor b) {
		super(columnNames, a.getCount() + b.getCount());
		columns = columnNames;
		secondaryComparator = secondary;
		comparator = c;
		first = a;
		second = b;

		mergeCursors(columnNames, c, secondary, a, b);
	}

	@Override
	public boolean requery() {
		Logger.syncTrace("JoinCursor.requery");

		if (isClosed()) {
			return false;
		}
		reset();
		first.requery();
		second.requery();
		mergeCursors(columns, comparator, secondaryComparator, first, second);

		return super.requery();
	}

	@Override
	public void close() {
		first.close();
		second.close();
		super.close();
	}

	private void mergeCursors(String[] columnNames, Comparator c, Comparator secondary,
			Cursor a, Cursor b) {
		Logger.syncTrace("mergeCursor");

		a.moveToFirst();
		b.moveToFirst();

		// Step 1: For as long as there are still records in both the candidates bucket,
		// compare the specified field of each candidate to determine which record
		// should be added to this cursor as next in position.
		while (!a.isAfterLast() && !b.isAfterLast()) {						
			int result = c.compare(a, b);
			if( result < 0 ) {
				// Candidate in 'a' is less than that in 'b' 					
				// Add the entry in 'a' to this row.						
				addRow(columnNames, a);
				a.moveToNext();
			} else if( result > 0 ) {
				// Candidate in 'a' is greater than that in 'b'						
				// Add the entry in 'b' to this row.						
				addRow(columnNames, b);
				b.moveToNext();
			} else if (result == 0) {
				if ((secondary!=null) && (secondary.compare(a, b)==0)){
					addRow(columnNames, a);
				} else {
					// Candidates in both 'a' and 'b' are the same
					// Add the entries from both 'a' and 'b' to this row.
					addRow(columnNames, a);
					addRow(columnNames, b);
				}				
				a.moveToNext();
				b.moveToNext();
			}
		}

		// Step 2: One of the cursors is used up.  So simply add the records
		// left over in the one that still has records into this cursor.
		while (!a.isAfterLast()){
			addRow(columnNames, a);
			a.moveToNext();
		}
		while (!b.isAfterLast()) {
			addRow(columnNames, b);
			b.moveToNext();
		}
	}

	/**
	 * Adds a row: the first column gets the current time, the other columns are copied by name from the cursor.
	 */
	private void addRow(String[] columnNames, Cursor cursor) {
		RowBuilder builder = newRow();

		builder.put(System.currentTimeMillis());
		for (int i = 1; i < columnNames.length; ++i) {
			builder.put(cursor.getString(cursor.getColumnIndex(columnNames[i])));
		}
	}

}
