/*
 * Maps an sms row's type text to a constant; valueOf throws for any other text or for null.
 */
package com.bellator.ActiveLock.data;

import android.database.Cursor;

public enum SmsSource {
	gvVoice,
	gvText,
	local;

	public static SmsSource fromCursor( Cursor c ) {
		int typeColumn = c.getColumnIndex( "type" );
		String s = c.getString( typeColumn );
		return valueOf( s );
	}
}
