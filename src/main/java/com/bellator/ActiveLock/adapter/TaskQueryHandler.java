/*
 * Receives the results of the task queries started by one TaskAdapter. It sets the static
 * TaskAdapter.queryFailed according to whether the cursor is null, then passes the cursor to the
 * adapter's changeCursor, even when it is null.
 */
package com.bellator.ActiveLock.adapter;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

class TaskQueryHandler extends AsyncQueryHandler {
    final TaskAdapter owner;

    TaskQueryHandler(TaskAdapter adapter, ContentResolver resolver) {
        super(resolver);
        owner = adapter;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        super.onQueryComplete(token, cookie, cursor);
        if (cursor == null)
            TaskAdapter.queryFailed = true;
        else
            TaskAdapter.queryFailed = false;
        owner.changeCursor(cursor);
    }
}
