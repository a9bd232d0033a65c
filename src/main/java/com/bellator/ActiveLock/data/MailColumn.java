/*
 * Names the mail provider's columns and reads a value from a cursor by looking up the column whose
 * name matches the constant's name.
 */
package com.bellator.ActiveLock.data;

import android.database.Cursor;

enum MailColumn {
	subject,
	sender_list,
	date,
	flags,
	deleted,
	preview,
	html_content,
	text_content,
	uid;

	/**
	 * The cursor must include this column, as the projection in MailProviderSync does for the
	 * columns it reads.
	 */
	String readString(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex(this.toString()));
	}

	long readLong(Cursor cursor) {
		return cursor.getLong(cursor.getColumnIndex(this.toString()));
	}
}
