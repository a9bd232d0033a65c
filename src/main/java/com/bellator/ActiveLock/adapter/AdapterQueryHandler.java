package com.bellator.ActiveLock.adapter;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

/**
 * Hands each query result to the adapter, which closes the cursor it replaces.
 */
class AdapterQueryHandler extends AsyncQueryHandler {
	final SourceAdapter owner;

	AdapterQueryHandler(SourceAdapter adapter, ContentResolver resolver) {
		super(resolver);
		owner = adapter;
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		owner.changeCursor(cursor);
	}
}
