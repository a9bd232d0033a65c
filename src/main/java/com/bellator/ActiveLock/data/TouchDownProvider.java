/*
 * fillCache reads unread mail from the provider, keeps rows newer than the email cutoff, and
 * builds a fresh flat array outside the lock. The array and its row count are then swapped in
 * together under cacheLock, which readers must also hold to see a matching pair.
 */
package com.bellator.ActiveLock.data;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.Time;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.SyncEntry;
import com.bellator.ActiveLock.adapter.EmailAdapter;
import com.bellator.ActiveLock.prefs.Prefs;

/**
 * TouchDown's e-mail and calendar, read through its provider. Its mail is not stored in the email
 * table: fillCache keeps the rows in cacheData, which EmailCursor merges in at query time.
 */
public class TouchDownProvider {
	static final String packageName = "com.nitrodesk.droid20.nitroid";
	static final Uri baseUri = Uri.parse("content://com.nitrodesk.droid20.nitroid.providers");
	public static final Uri emailsUri = Uri.withAppendedPath(baseUri, "emails");
	public static final Uri allEventsUri = Uri.withAppendedPath(baseUri, "instances/when");

	public static final Object cacheLock = new Object();
	/**
	 * Flat and row-major, DataAccess.emailColumns.length values per row.
	 */
	public static Object[] cacheData = null;
	/**
	 * Rows actually filled in cacheData, which can be fewer than the array holds.
	 */
	public static int cachedCount = 0;

	/**
	 * The unread inbox mail newer than the email cutoff, newest first.
	 */
	public static synchronized void fillCache(Context context) {
		Logger.debug("TD.fillCache");
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(emailsUri, null, "isread = 0", null, "Received_at desc");
		// A null cursor returns early and leaves the previous cache in place.
		if (cursor == null)
			return;

		// Column indexes must be resolved before any EmailColumns index is read below.
		EmailColumns.resolveColumns(cursor);
		SyncEntry sync = App.accountMap.get(App.tdAccountId);
		// The previous cachedCount serves as the old message count.
		AccountSyncState state = new AccountSyncState((int) App.tdAccountId, cachedCount);
		String cutoff = EmailAdapter.getAfterTime();
		Time time = new Time(Time.TIMEZONE_UTC);
		int columns = DataAccess.emailColumns.length;
		// Sized for every unread row; skipped rows leave trailing nulls. With n columns, 5 unread
		// rows give 5*n slots, and if 2 fall at or before the cutoff, count ends at 3.
		Object[] data = new Object[cursor.getCount() * columns];
		int count = 0;
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			// Received_at is read as epoch milliseconds and formatted as UTC.
			time.set(cursor.getLong(EmailColumns.Received_at.columnIndex));
			String issued = time.format3339(false);
			if (issued.compareTo(cutoff) <= 0)
				continue;
			String from = cursor.getString(EmailColumns.From.columnIndex);
			String subject = cursor.getString(EmailColumns.Subject.columnIndex);
			state.checkMessage(issued, from, subject);
			// Row k starts at k*columns; the third kept row starts at 2*columns.
			int i = count * columns;
			data[i++] = cursor.getLong(EmailColumns.message_id.columnIndex);
			data[i++] = from;
			data[i++] = issued;
			data[i++] = subject;
			data[i++] = cursor.getString(EmailColumns.Body.columnIndex);
			data[i++] = DataAccess.formatDate(issued);
			data[i++] = App.tdAccountId;
			data[i++] = sync.color;
			data[i++] = sync.label;
			// The type prefix and "!" keep these ids apart from other account types.
			data[i++] = AccountType.td + "!" + cursor.getString(EmailColumns.message_id.columnIndex);
			count++;
		}
		cursor.close();

		// The swap alone is locked, so a reader sees either the whole old cache or the whole new
		// one.
		synchronized (cacheLock) {
			cacheData = data;
			cachedCount = count;
		}
		App.getEmailNotifier().refresh();
		state.finish();
	}

	/**
	 * TouchDown's launch intent, or null when it is not installed.
	 */
	public static Intent findTouchDownIntent() {
		// Uses Prefs.appContext, so it only works once that has been set.
		return Prefs.appContext.getPackageManager().getLaunchIntentForPackage(packageName);
	}
}
