/*
 * Serves the app's own data (email, events, feeds, widgets, accounts, calendars, SMS) plus
 * built-on-the-fly call, task and summary rows to widgets and screens through the content-provider
 * interface. `query` picks a source by the URI's last path segment. Events and email are stored
 * rows, optionally merged with a live device cursor. Every other path goes through `sUriMatcher`
 * to a `DataType` whose label names the table in `DataAccess`. The URI fields and `sUriMatcher`
 * stay null until `initUris` runs. The three feed URIs share the "feeds" path and differ only by a
 * feed_type query parameter, which `addFeedTypeSelection` turns into a WHERE clause for query,
 * update and delete.
 */
package com.bellator.ActiveLock.data;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.DrawableIds;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.adapter.MissedCallAdapter;
import com.bellator.ActiveLock.prefs.Prefs;
import com.bellator.ActiveLock.widgets.ItemResourceBase;
import com.bellator.ActiveLock.widgets.WidgetUpdateService;

public class DBProvider extends ContentProvider {

	/**
	 * Maps a path to a `DataType` ordinal. An unregistered path gives NO_MATCH (-1), so
	 * `DataType.values()[-1]` throws: `query` catches this and returns null, while insert, update
	 * and delete let it propagate.
	 */
	static UriMatcher sUriMatcher;

	public static String baseUri = "content://" + App.providerAuthority + "/";

	public static Uri emailUri, eventsUri, rssFeedUri, twitterFeedUri, facebookFeedUri, widgetsUri,
		calendarsUri, accountsUri, smsUri, callsUri, tasksUri, summaryUri;

	/**
	 * Columns of `buildSummaryCursor` rows: icon resource id, title text, and tab name, which is
	 * empty for the alarm row.
	 */
	public static final String summaryColumns[] = { "icon", "summary", "tab" };

	/**
	 * Order of the tabs here is the order of their rows in the summary cursor.
	 */
	public static final Tab sourceTypes[] = { Tab.calls, Tab.sms, Tab.email, Tab.tasks, Tab.events };

	ContentResolver contentResolver;

	@Override
	public String getType(Uri uri) {
		// Returns null for every URI; no MIME types are reported.
		return null;
	}

	// Builds the content URIs, assigns them to the tabs and registers the matched tables.
	public static void initUris() {

		widgetsUri = Uri.parse(baseUri + "widgets");

		accountsUri = Uri.parse(baseUri + "accounts");

		calendarsUri = Uri.parse(baseUri + "calendars");

		// The calls tab reads the system call log directly, while `callsUri` is this provider's
		// path that `buildCallsCursor` answers.
		Tab.calls.uri = CallLog.Calls.CONTENT_URI;
		callsUri = Uri.parse(baseUri + "calls");

		Tab.tasks.uri = tasksUri = Uri.parse(baseUri + "tasks");

		summaryUri = Uri.parse(baseUri + "summary");

		Tab.email.uri = emailUri = Uri.parse(baseUri + "email");

		Tab.events.uri = eventsUri = Uri.parse(baseUri + "events");

		Tab.sms.uri = smsUri = Uri.parse(baseUri + "sms");

		// `UriMatcher` ignores the query string, so all three feed URIs match the single "feeds"
		// registration as `DataType.FEEDS`.
		Tab.feeds.uri = rssFeedUri = Uri.parse(baseUri + "feeds" + "?"
				+ "feed_type" + "=" + FeedSource.rss);

		Tab.tweets.uri = twitterFeedUri = Uri.parse(baseUri + "feeds" + "?"
				+ "feed_type" + "=" + FeedSource.twitter);

		Tab.fb.uri = facebookFeedUri = Uri.parse(baseUri + "feeds" + "?"
				+ "feed_type" + "=" + FeedSource.fb);

		// Each match code is the enum ordinal, so a match result can index `DataType.values()`
		// directly.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(App.providerAuthority, "email", DataType.EMAIL.ordinal());
		sUriMatcher.addURI(App.providerAuthority, "events", DataType.EVENTS.ordinal());
		sUriMatcher.addURI(App.providerAuthority, "widgets", DataType.WIDGETS.ordinal());
		sUriMatcher.addURI(App.providerAuthority, "calendars", DataType.CALENDARS.ordinal());
		sUriMatcher.addURI(App.providerAuthority, "accounts", DataType.ACCOUNTS.ordinal());
		sUriMatcher.addURI(App.providerAuthority, "feeds", DataType.FEEDS.ordinal());
		sUriMatcher.addURI(App.providerAuthority, "sms", DataType.SMS.ordinal());

	}

	@Override
	public boolean onCreate() {

		try {
			Logger.log("DBProvider onCreate");

			// Calendar URIs are set up and the database opened before the resolver is kept; any
			// exception in these steps makes `onCreate` return false.
			CalendarSync.initCalendarUris();

			DataAccess.ensureOpen(getContext());

			contentResolver = getContext().getContentResolver();

			return true;

		} catch (Exception e) {
			e.printStackTrace();
		}

		Logger.log("DBProvider onCreate *** FAILED *** ");

		return false;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		try {
			// Closes the shared `DataAccess` database; any error while closing is ignored.
			DataAccess.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Example: selection "read = 0" with a feed_type parameter becomes "(read = 0) AND (<feed_type
	 * clause>)". A null selection becomes the clause alone, and with no parameter the selection is
	 * returned unchanged.
	 */
	public static String addFeedTypeSelection(Uri uri, String selection) {

		String type = uri.getQueryParameter("feed_type");
		if (type != null) {
			String typeSel = DataAccess.whereStringEquals("feed_type", type);
			if (selection == null)
				selection = typeSel;
			else
				selection = "(" + selection + ") AND (" + typeSel + ")";
		}

		return selection;

	}

	Cursor buildSummaryCursor() {

		// A null renderer for the current theme falls back to each tab's `smallIconId`.
		ItemResourceBase renderer = WidgetUpdateService.renderers[Prefs.getThemeIndex()];

		MatrixCursor mc = new MatrixCursor(summaryColumns);

		// The alarm row comes first, only when the preference (default true) is on and the system
		// string is non-empty.
		if (Prefs.prefs.getBoolean("show_next_alarm", true)) {
			String alarm = Settings.System.getString(contentResolver, Settings.System.NEXT_ALARM_FORMATTED);
			if (alarm != null && alarm.length() > 0)
				mc.newRow().add(DrawableIds.alarm).add(alarm).add("");
		}

		for (Tab type : sourceTypes) {
			if (type.isShown() && type.isSummaryEnabled()) {
				int icon = renderer == null ? type.smallIconId : renderer.getIconId(type);
				mc.newRow().add(icon).add(type.getTabController().getTitle()).add(type.toString());
			}
		}

		return mc;
	}

	Cursor buildCallsCursor() {

		// Reads the first three `COLUMNS` positions of the calls tab cursor as id, number and
		// date. A null source cursor yields an empty result.
		MatrixCursor matrixCursor = new MatrixCursor(MissedCallAdapter.COLUMNS);
		Cursor cursor = Tab.calls.getTabController().getCursor();

		if (cursor != null) {
			int index[] = new int[MissedCallAdapter.COLUMNS.length];
			for (int i = 0; i < MissedCallAdapter.COLUMNS.length; i++)
				index[i] = cursor.getColumnIndex(MissedCallAdapter.COLUMNS[i]);

			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				String id = cursor.getString(index[0]);
				String num = PhoneNumberUtils.formatNumber(cursor.getString(index[1]));
				String date = MissedCallAdapter.formatCallDate(cursor.getString(index[2]));
				Logger.log("getCallsCursor " + id + " " + num + " " + date);
				matrixCursor.newRow().add(id).add(num).add(date);
			}
		}

		return matrixCursor;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		try {

			Logger.log("DBProvider.query " + uri.toString());

			String lastPathSegment = uri.getLastPathSegment();

			Cursor cursor;

			// A feeds URI with a query string still has "feeds" as its last segment. A URI with no
			// path gives a null segment, and the resulting exception is caught below.
			if (lastPathSegment.equals("calls")) {

				cursor = buildCallsCursor();

			} else if (lastPathSegment.equals("tasks")) {

				cursor = new TasksCursor();

			} else if (lastPathSegment.equals("summary")) {

				cursor = buildSummaryCursor();

			} else if (lastPathSegment.equals("events"))
				cursor = queryEvents(projection, selection, selectionArgs, sortOrder);
			else if (lastPathSegment.equals("email"))
				cursor = queryEmail(projection, selection, selectionArgs, sortOrder);
			else {
				Logger.log("here");
				int matchNum = sUriMatcher.match(uri);
				Logger.log("sUriMatcher " + matchNum);

				DataType type = DataType.values()[matchNum];

				selection = addFeedTypeSelection(uri, selection);

				cursor = DataAccess.queryOrdered(type.label, selection, sortOrder);
			}

			Logger.log("DBProvider.query " + uri + " " + cursor);

			// Ties the cursor to this URI, so a `notifyChange` on it (as `EMailReceiver` does for
			// `accountsUri`) reaches observers of the cursor.
			cursor.setNotificationUri(contentResolver, uri);

			return cursor;

		} catch (Exception e) {
			Logger.log("DBProvider.query exception");
			e.printStackTrace();
		}

		// Reached after any exception in the dispatch above; callers get null instead of a cursor.
		return null;
	}

	synchronized public static Cursor queryEmail(String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {

		// With at least one td account, stored rows and the live `EmailCursor` are merged in
		// `IssuedComparator` order. An empty stored cursor is closed and only the live one
		// returned. Without such an account, only the stored cursor is returned.
		boolean hasAccount = AccountType.td.count > 0;

		Cursor emailCursor = null;
		Cursor sqliteCursor = DataAccess.queryOrdered("email", selection, sortOrder);

		if (hasAccount) {
			emailCursor = new EmailCursor(Prefs.appContext);

			if (sqliteCursor != null) {
				if (sqliteCursor.getCount() == 0)
					sqliteCursor.close();
				else
					emailCursor = new SortedMergeCursor(DataAccess.emailColumns, new IssuedComparator(),
							sqliteCursor, emailCursor);
			}

		} else
			emailCursor = sqliteCursor;

		return emailCursor;

	}

	synchronized public static Cursor queryEvents(String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {

		boolean hasTD = Prefs.prefs.getBoolean("touchdown_events", false);

		Cursor eventsCursor = null;
		Cursor sqliteCursor = DataAccess.queryOrdered("events", selection, sortOrder);

		if (hasTD) {
			// Day-start rows are left out only when the selection contains the exact text
			// "daystart != '8'"; a null or any other selection keeps them.
			boolean withDayStarts = selection != null && selection.contains("daystart != '8'") ? false : true;

			eventsCursor = new CalendarCursor(Prefs.appContext, withDayStarts);

			// merge the stored events with the device calendar events
			if (sqliteCursor != null) {
				if (sqliteCursor.getCount() == 0)
					sqliteCursor.close();
				else
					eventsCursor = new SortedMergeCursor(DataAccess.eventColumns, new StartTimeComparator(),
							new DayStartComparator(), sqliteCursor, eventsCursor);
			}
		} else
			eventsCursor = sqliteCursor;

		return eventsCursor;
	}

	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {

		// Same `NO_MATCH` rule as `insert`; feed deletes are narrowed to the URI's feed type.
		DataType type = DataType.values()[sUriMatcher.match(uri)];

		where = addFeedTypeSelection(uri, where);

		return DataAccess.delete(type.label, where, selectionArgs);
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] vals) {
		int totalInserted = 0;
		if (vals != null)
			for (ContentValues val : vals) {
				// Stops at the first null entry instead of skipping it: for [a, null, b] only a is
				// inserted and 1 is returned. The count is the number of insert calls, not of rows
				// confirmed stored.
				if (val == null)
					break;
				else {
					insert(uri, val);
					totalInserted++;
				}
			}
		return totalInserted;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		DataType type = DataType.values()[sUriMatcher.match(uri)];

		// The returned Uri is just the row id as text (e.g. "42"), not a content URI;
		// `EMailReceiver` reads the id back with `Long.valueOf(uri.toString())`.
		String rid = String.valueOf(DataAccess.insert(type.label, values));

		return Uri.parse(rid);
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
		DataType type = DataType.values()[sUriMatcher.match(uri)];

		where = addFeedTypeSelection(uri, where);

		// The feed-type clause is added so a feeds update touches only rows of that feed type.
		return DataAccess.updateWithArgs(type.label, values, where, selectionArgs);
	}

}
