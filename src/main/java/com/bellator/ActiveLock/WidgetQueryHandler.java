/*
 * Async query handler that receives the saved widget records and restores each one through the
 * WidgetManager, in the order the cursor returns them; a null cursor does nothing.
 */
package com.bellator.ActiveLock;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

class WidgetQueryHandler extends AsyncQueryHandler
{

	final WidgetManager manager;

	WidgetQueryHandler(WidgetManager manager, ContentResolver resolver)
	{
		super(resolver);
		this.manager = manager;
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor)
	{
		super.onQueryComplete(token, cookie, cursor);
		if (cursor != null)
		{

			int rowIdx = cursor.getColumnIndexOrThrow("row");
			int enabledIdx = cursor.getColumnIndexOrThrow("enabled");
			
			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{
				// The widget id is read from column 1 by position, while row and enabled are
				// looked up by name; getColumnIndexOrThrow throws if either column is missing.
				int id = cursor.getInt(1);
				int row = cursor.getInt(rowIdx);
				int enabled = cursor.getInt(enabledIdx);
				
				Logger.log("add inflater: " + id);

				manager.restoreWidget(id, row, enabled);

				cursor.moveToNext();
			}
			cursor.close();
		}

	}
}
