/*
 * Copies data from the phone's own content providers into the app's tables. Calendars and event
 * instances go into the calendars and events tables, and the Gmail app's unread inbox
 * conversations go into the email table. initCalendarUris must run before the calendar methods,
 * which read the uris it sets. refreshAll first brings the calendars table up to date, then
 * rewrites events for the enabled calendars and tells the notifier, observers and widgets.
 * syncGmail replaces each Gmail account's email rows and keeps the email tab locked while it
 * works.
 */
package com.bellator.ActiveLock.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.format.Time;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.EventDate;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.ObservedCursor;
import com.bellator.ActiveLock.SyncEntry;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.adapter.EmailAdapter;
import com.bellator.ActiveLock.prefs.Prefs;
import com.bellator.ActiveLock.widgets.WidgetUpdateService;

import java.util.HashSet;
import java.util.Set;

/**
 * Reads the phone's own providers: the device calendar and the Gmail app's labels and
 * conversations.
 */
public class CalendarSync {

	// ---- Device calendar ----

	public static Uri deviceCalendarsUri;
	public static Uri instancesUri;

	/**
	 * On Froyo and later the com.android.calendar authority is used, and before that the calendar
	 * authority. Both uris stay null until this runs.
	 */
	public static void initCalendarUris() {
		String base = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? "content://com.android.calendar/" : "content://calendar/";
		deviceCalendarsUri = Uri.parse(base + "calendars");
		// Instance queries append "<beginMs>/<endMs>" to this path, as refreshAll does.
		instancesUri = Uri.parse(base + "instances/when");
	}

	/**
	 * False when the query gives no cursor or the phone lists no calendars.
	 */
	public static boolean hasCalendars(Context context) {
		Cursor cursor = context.getContentResolver().query(deviceCalendarsUri, null, null, null, null);
		if (cursor == null)
			return false;
		boolean result = cursor.getCount() > 0;
		cursor.close();
		return result;
	}

	/**
	 * Each phone calendar is a row whose url is its content uri. New ones start enabled; rows of
	 * calendars the phone no longer has are deleted.
	 */
	public static void syncCalendarList(Context context) {
		ContentResolver resolver = context.getContentResolver();
		// known starts as every stored url. Each device calendar removes its own url, so the urls
		// left at the end belong to calendars the phone no longer has.
		Set<String> known = new HashSet<String>();
		Cursor rows = resolver.query(DBProvider.calendarsUri, null, null, null, null);
		if (rows != null) {
			for (rows.moveToFirst(); !rows.isAfterLast(); rows.moveToNext())
				known.add(rows.getString(rows.getColumnIndex("url")));
			rows.close();
		}

		Cursor cursor = resolver.query(deviceCalendarsUri, null, null, null, null);
		// With no device cursor the method returns before the delete loop, so no stored rows are
		// deleted.
		if (cursor == null)
			return;
		ContentValues values = new ContentValues();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			// For example, _id 3 gives <base>calendars/3; refreshAll later takes the last segment,
			// 3, back out.
			String url = Uri.withAppendedPath(deviceCalendarsUri, cursor.getString(cursor.getColumnIndex("_id"))).toString();
			// The values are reused, so they are cleared for each row; otherwise an earlier row's
			// url and enabled would reach this row's update.
			values.clear();
			values.put("title", cursor.getString(cursor.getColumnIndex("calendar_displayName")));
			values.put("color", cursor.getInt(cursor.getColumnIndex("calendar_color")));
			// remove is true only for a stored calendar. An update changes just the title and
			// colour and keeps the user's enabled flag, while a new calendar is inserted enabled.
			if (known.remove(url))
				resolver.update(DBProvider.calendarsUri, values, "url = ?", new String[] { url });
			else {
				values.put("url", url);
				values.put("enabled", 1);
				resolver.insert(DBProvider.calendarsUri, values);
			}
		}
		cursor.close();
		for (String url : known)
			resolver.delete(DBProvider.calendarsUri, "url = ?", new String[] { url });
	}

	/**
	 * Rewrites the events table from the phone calendar's enabled calendars, from now to now plus
	 * event_days, in the same form as the Google sync writes.
	 */
	public static void refreshAll(Context context) {
		// Holds CalendarSyncTask.syncLock through the whole delete-and-insert, so another holder
		// of the lock never sees a half-written events table.
		synchronized (CalendarSyncTask.syncLock) {
			ContentResolver resolver = context.getContentResolver();
			syncCalendarList(context);

			Set<String> enabled = new HashSet<String>();
			Cursor rows = resolver.query(DBProvider.calendarsUri, null, "enabled = 1", null, null);
			if (rows != null) {
				for (rows.moveToFirst(); !rows.isAfterLast(); rows.moveToNext())
					enabled.add(Uri.parse(rows.getString(rows.getColumnIndex("url"))).getLastPathSegment());
				rows.close();
			}

			long startMs = System.currentTimeMillis();
			// For example, 7 event days give 7 × 86,400,000 = 604,800,000 ms. The 24L makes the
			// product a long.
			long endMs = startMs + Prefs.getEventDays() * 24L * 60L * 60L * 1000L;
			int cap = Prefs.getMaxEvents();
			String todayStr = CalendarSyncTask.startOfToday();
			boolean showMultidayEvents = Prefs.prefs.getBoolean("show_multi_day", true);

			// All events are deleted before the query, so if the query gives no cursor the table
			// keeps only the day starts added afterwards.
			resolver.delete(DBProvider.eventsUri, null, null);
			Cursor cursor = resolver.query(Uri.withAppendedPath(instancesUri, startMs + "/" + endMs), null, null, null, "begin ASC");
			if (cursor != null) {
				Time time = new Time(Time.TIMEZONE_UTC);
				int count = 0;
				// Only instances of enabled calendars count toward cap, and they count before the
				// multi-day filter below. A skipped placeholder therefore still uses up a place,
				// and a cap of 0 writes nothing.
				for (cursor.moveToFirst(); !cursor.isAfterLast() && count < cap; cursor.moveToNext()) {
					if (!enabled.contains(cursor.getString(cursor.getColumnIndex("calendar_id"))))
						continue;
					++count;
					// All-day instances are kept as dates, as the Google feed gives them.
					boolean allDay = cursor.getInt(cursor.getColumnIndex("allDay")) != 0;
					// Time is set in UTC, and format3339(allDay) writes only the date for all-day
					// instances.
					time.set(cursor.getLong(cursor.getColumnIndex("begin")));
					String start = time.format3339(allDay);
					time.set(cursor.getLong(cursor.getColumnIndex("end")));
					String end = time.format3339(allDay);
					Logger.log("phone event " + start);

					ContentValues values = new ContentValues();
					values.put("title", cursor.getString(cursor.getColumnIndex("title")));
					values.put("location", cursor.getString(cursor.getColumnIndex("eventLocation")));
					values.put("color", cursor.getInt(cursor.getColumnIndex("calendar_color")));
					values.put("daystart", 0);
					values.put("eventId", cursor.getString(cursor.getColumnIndex("event_id")));
					EventDate date = new EventDate(start, end);
					values.put("formattedDate", date.text);
					String startTime = CalendarSyncTask.normalizeTime(start);
					// An event that began before today is stored as starting today, so it sorts
					// with today's events. The times are compared as strings.
					if (startTime.compareTo(todayStr) < 0)
						startTime = todayStr;
					values.put("startTime", startTime);
					values.put("endTime", CalendarSyncTask.normalizeTime(end));
					// Placeholder dates are dropped only when show_multi_day is off.
					if (showMultidayEvents || !date.isPlaceholder)
						resolver.insert(DBProvider.eventsUri, values);
				}
				cursor.close();
			}
			// Day starts are added after all events, and the notifications follow, so observers
			// and widgets see the finished table.
			DataAccess.addDayStarts(context);
			AlarmService.schedulePrune(context, System.currentTimeMillis());
			App.getEventNotifier().refresh();
			resolver.notifyChange(DBProvider.eventsUri, null);
			WidgetUpdateService.startUpdate(context);
		}
	}

	// ---- Gmail (gmail-ls) ----

	static final String gmailBaseUri = "content://gmail-ls/";

	/**
	 * The id of the label with the given canonical name ("^i" inbox, "^u" unread), or null when the
	 * account or the label is not on the phone.
	 */
	static String findLabelId(Context context, String account, String canonicalName) {
		Cursor c = context.getContentResolver().query(Uri.parse(gmailBaseUri + "labels/" + account), null, null,
				null, null);
		if (c == null)
			return null;
		String id = null;
		int idIdx = c.getColumnIndex("_id");
		int nameIdx = c.getColumnIndex("canonicalName");
		// If several labels share the canonical name, the last one wins.
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
			if (canonicalName.equals(c.getString(nameIdx)))
				id = c.getString(idIdx);
		c.close();
		return id;
	}

	public static String findInboxLabelId(Context context, String account) {
		return findLabelId(context, account, "^i");
	}

	/**
	 * Replaces each gmail account's email rows with its unread inbox conversations newer than the
	 * email cutoff.
	 */
	public static synchronized void syncGmail(Context context) {
		Logger.syncTrace("syncGmail");
		// Marks the email tab locked until the sync ends; the flag is cleared only on the method's
		// last line.
		Tab.email.isLocked = true;
		ContentResolver resolver = context.getContentResolver();
		ObservedCursor notifier = App.getEmailNotifier();
		String cutoff = EmailAdapter.getAfterTime();
		Time time = new Time(Time.TIMEZONE_UTC);

		Cursor accounts = resolver.query(DBProvider.accountsUri, null,
				DataAccess.whereStringEquals("account_type", AccountType.gmail.toString()), null, null);
		int usernameCol = accounts.getColumnIndex("username");
		for (accounts.moveToFirst(); !accounts.isAfterLast(); accounts.moveToNext()) {
			// Column 0 of the accounts row is used as the account id.
			int accountId = accounts.getInt(0);
			String account = accounts.getString(usernameCol);
			String inbox = findInboxLabelId(context, account);
			String unread = findLabelId(context, account, "^u");
			// An account without an inbox label is skipped before its rows are deleted, so its old
			// email rows stay.
			if (inbox == null)
				continue;

			// The count of deleted rows goes to AccountSyncState together with the new messages
			// checked below.
			int oldCount = resolver.delete(DBProvider.emailUri, "account_id = ?", new String[] {String.valueOf(accountId)});
			AccountSyncState state = new AccountSyncState(accountId, oldCount);
			SyncEntry sync = App.accountMap.get(accountId);

			Uri conversationsUri = Uri.parse(gmailBaseUri + "conversations/" + account);
			Cursor c = resolver.query(conversationsUri, null, null, null, null);
			if (c == null)
				continue;
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				// Pads the space-separated ids with spaces so that whole ids are matched. For
				// example, "3 112" becomes " 3 112 ", which contains " 112 " but not " 12 ".
				String labels = " " + c.getString(c.getColumnIndex("labelIds")) + " ";
				if (!labels.contains(" " + inbox + " ") || !labels.contains(" " + unread + " "))
					continue;
				time.set(c.getLong(c.getColumnIndex("date")));
				String issued = time.format3339(false);
				// Conversations issued at or before the cutoff are skipped. With the cutoff ""
				// before the first clear, every conversation passes.
				if (issued.compareTo(cutoff) <= 0)
					continue;
				String from = c.getString(c.getColumnIndex("fromAddress"));
				String subject = c.getString(c.getColumnIndex("subject"));
				ContentValues values = new ContentValues();
				values.put("name", from);
				values.put("title", subject);
				values.put("summary", c.getString(c.getColumnIndex("snippet")));
				values.put("issued", issued);
				DataAccess.putFormattedDate(values, "issued");
				values.put("account_id", accountId);
				values.put("color", sync.color);
				values.put("account_name", sync.label);
				values.put("message_id", AccountType.gmail + "!" + conversationsUri + "/" + c.getString(c.getColumnIndex("_id")));
				resolver.insert(DBProvider.emailUri, values);
				state.checkMessage(issued, from, subject);
			}
			c.close();
			state.finish();
		}
		accounts.close();

		// Refreshes the notifier, then marks the email list changed so it requeries and the email
		// table's observers are told, and only then unlocks the tab.
		notifier.refresh();
		EmailAdapter.markChanged();
		Tab.email.isLocked = false;
	}
}
