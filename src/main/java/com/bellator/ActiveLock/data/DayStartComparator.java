package com.bellator.ActiveLock.data;

import android.database.Cursor;

import java.util.Comparator;

/**
 * Two rows count as one only when both are day-start rows (daystart 8).
 */
class DayStartComparator implements Comparator
{
	@Override
	public int compare(Object a, Object b)
	{
		Cursor first = (Cursor)a;
		Cursor second = (Cursor)b;
		if(first.getInt(first.getColumnIndex("daystart")) == 8 && second.getInt(second.getColumnIndex("daystart")) == 8)
			return 0;
		return 1;
	}
}
