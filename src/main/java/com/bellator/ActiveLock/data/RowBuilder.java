package com.bellator.ActiveLock.data;

import android.database.CursorIndexOutOfBoundsException;

/** A helper class that is used to populate a {@link RowBufferCursor}. */
public class RowBuilder {
	/**
	 * Initializes a row builder to update a range of columns starting
	 * at start (inclusive) and ending at end (exclusive).
	 * 
	 * @param owner the owning {@link RowBufferCursor}
	 * @param start the row start index position (inclusive)
	 * @param end the row end index position (exclusive)
	 */
	RowBuilder(RowBufferCursor owner, int start, int end) {
		this.owner = owner;
		nextIndex = start;
		endIndex = end;
	}

	public RowBuilder put(Object o) {
		if (nextIndex == endIndex) {
			throw new CursorIndexOutOfBoundsException("No more columns left.");
		}
		owner.data[nextIndex++] = o;
		return this;
	}

	/** the host {@link RowBufferCursor} */
	final RowBufferCursor owner;
	/** the next index to set. */
	private int nextIndex;
	/** the non-inclusive end index. */
	private final int endIndex;
}
