package com.bellator.ActiveLock.data;

import android.database.AbstractCursor;
import android.database.CursorIndexOutOfBoundsException;

/**
 * A CursorImpl which heap buffers the column data read from some other cursor.  Just a very thin
 * wrapper around a heap buffer which provides some AbstractCursor glue.  Put rows in or suck them out.
 */
public class RowBufferCursor extends AbstractCursor {
	public RowBufferCursor(String[] columnNames) {
		this(columnNames, 16);
	}

	public RowBufferCursor(String[] columnNames, int rowCapacity) {
		this.columnNames = columnNames;
		columnCount = columnNames.length;
		this.data = new Object[columnCount * ((rowCapacity < 1) ? 1 : rowCapacity)];
	}

	public void reset() {
		rowCount = 0;
	}

	public RowBuilder newRow() {
		++rowCount;

		final int newEndIdx = rowCount * columnCount;
		ensureCapacity(newEndIdx);

		final int newStartIdx = newEndIdx - columnCount;
		return new RowBuilder(this, newStartIdx, newEndIdx);
	}

	private void ensureCapacity(int index) {
		if (index > data.length) {
			final Object[] oldData = data;

			int newCap = data.length * 2;
			newCap = (newCap > index) ? newCap : index;
			data = new Object[newCap];
			System.arraycopy(oldData, 0, data, 0, oldData.length);
		}
	}

	// -------------- CursorImpl methods ------------------------

	@Override
	public int getCount() {
		return rowCount;
	}

	@Override
	public String[] getColumnNames() {
		return columnNames;
	}

	@Override
	public String getString(int columnIndex) {
		final Object v = getValue(columnIndex);
		return (v == null) ? null : v.toString();
	}

	@Override
	public short getShort(int columnIndex) {
		final Object v = getValue(columnIndex);
		return (v == null) ? 0 : (v instanceof Number) ? ((Number) v).shortValue() : Short
				.parseShort(v.toString());
	}

	@Override
	public int getInt(int columnIndex) {
		final Object v = getValue(columnIndex);
		return (v == null) ? 0 : (v instanceof Number) ? ((Number) v).intValue() : Integer
				.parseInt(v.toString());
	}

	@Override
	public long getLong(int columnIndex) {
		final Object v = getValue(columnIndex);
		return (v == null) ? 0 : (v instanceof Number) ? ((Number) v).longValue() : Long
				.parseLong(v.toString());
	}

	@Override
	public float getFloat(int columnIndex) {
		final Object v = getValue(columnIndex);
		return (v == null) ? 0.0f : (v instanceof Number) ? ((Number) v).floatValue() : Float
				.parseFloat(v.toString());
	}

	@Override
	public double getDouble(int columnIndex) {
		final Object v = getValue(columnIndex);
		return (v == null) ? 0.0
				: (v instanceof Number) ? ((Number) v).doubleValue() : Double.parseDouble(v
						.toString());
	}

	@Override
	public boolean isNull(int columnIndex) {
		return (getValue(columnIndex) == null) ? true : false;
	}

	private Object getValue(int idx) {
		if ((idx < 0) || (idx >= columnCount)) {
			throw new CursorIndexOutOfBoundsException("Requested column: " + idx
					+ ", # of columns: " + columnCount);
		}
		if (mPos < 0) {
			throw new CursorIndexOutOfBoundsException("Before first row.");
		}
		if (mPos >= rowCount) {
			throw new CursorIndexOutOfBoundsException("After last row.");
		}
		return data[(mPos * columnCount) + idx];
	}

	// ---------------- Data members -----------------

	/** The column names, one per column */
	private final String[] columnNames;
	/** The number of columns in the cursor */
	private final int columnCount;
	/** The number of rows in the cursor */
	private int rowCount = 0;
	/** A flat array of Objects, each one is a cell */
	Object[] data;
}
