/*
 * Robolectric tests that seed every e-mail source, run the update services and alarms by hand, and
 * check what the e-mail tab's cursor lists. They also cover the database upgrade from an older
 * schema and DBProvider's queries, updates, deletes and notification URI. runStartedServices does
 * the platform's part: for each AlarmService intent the app started, it builds the service and
 * calls onHandleIntent, then idles the main looper. fireAlarm, also used by
 * BackupAlarmNotificationTest, fires one scheduled alarm chosen by its action.
 */
package com.bellator.ActiveLock.data;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import com.bellator.ActiveLock.ActiveLock;
import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.R;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.prefs.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileWriter;
import java.util.TreeSet;

/** E-mail from each source into the e-mail tab, and the app's provider. */
@RunWith(RobolectricTestRunner.class)
public class EmailAndProviderTest {
	Application app;
	ContentResolver resolver;
	/**
	 * A minute in the past, so seeded messages and events count as already received or upcoming.
	 */
	static final long DATE = System.currentTimeMillis() - 60000;

	@Before
	public void setUp() {
		app = AccountsTest.fresh();
		resolver = app.getContentResolver();
	}

	/** Runs the services the app started, as the platform would. */
	void runStartedServices() {
		Intent intent;
		// Intents for services other than AlarmService are taken off the queue without being run.
		while ((intent = shadowOf(app).getNextStartedService()) != null)
			if (AlarmService.class.getName().equals(intent.getComponent().getClassName()))
				Robolectric.buildService(AlarmService.class).create().get().onHandleIntent(intent);
		ShadowLooper.idleMainLooper();
	}

	/** Fires the scheduled alarm of that type; returns its interval. */
	static long fireAlarm(Application app, AlarmType type) {
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms())
			if (type.toString().equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				shadowOf(am).fireAlarm(alarm);
				ShadowLooper.idleMainLooper();
				return alarm.interval;
			}
		throw new AssertionError("no alarm " + type);
	}

	/** "title (account)" of what the e-mail tab lists. */
	TreeSet<String> emailTab() {
		TreeSet<String> rows = new TreeSet<String>();
		// Reads the notifier's current cursor, so it shows only what earlier updates have stored.
		Cursor c = App.getEmailNotifier().getCursor();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
			rows.add(c.getString(c.getColumnIndex("title")) + " (" + c.getString(c.getColumnIndex("account_name")) + ")");
		return rows;
	}

	@Test
	public void refreshFillsTheEmailTabFromEachSource() throws Exception {
		// One stored account per source type, each named to match the account column of the mail
		// seeded below.
		AccountsTest.store("k9", "k9@mail.org", "");
		AccountsTest.store("k10", "kaiten@mail.org", "");
		AccountsTest.store("ee", "ee@mail.org", "");
		AccountsTest.store("gmail", "phone@gmail.com", "");
		AccountsTest.store("td", "TouchDown", "");
		AccountsTest.store("get_from_google", "web@gmail.com", "pw");
		AccountsTest.store("mail_provider", "me@pop.example", "");
		AccountsTest.put("content://com.fsck.k9.messageprovider/inbox_messages", "account", "k9@mail.org", "sender", "Ann",
				"subject", "from k9", "preview", "p", "date", DATE, "uri", "email://k9/1");
		AccountsTest.put("content://com.kaitenmail.messageprovider/inbox_messages", "account", "kaiten@mail.org", "sender", "Bob",
				"subject", "from kaiten", "preview", "p", "date", DATE, "uri", "email://k10/1");
		AccountsTest.put("content://com.qs.enhancedemail.messageprovider/inbox_messages", "account", "ee@mail.org", "sender", "Cy",
				"subject", "from ee", "preview", "p", "date", DATE, "uri", "email://ee/1");
		AccountsTest.put("content://gmail-ls/labels/phone@gmail.com", "_id", 4, "canonicalName", "^i");
		AccountsTest.put("content://gmail-ls/labels/phone@gmail.com", "_id", 5, "canonicalName", "^u");
		AccountsTest.put("content://gmail-ls/conversations/phone@gmail.com", "fromAddress", "Di", "subject", "from gmail",
				"snippet", "s", "date", DATE, "labelIds", "4 5");
		AccountsTest.put("content://gmail-ls/conversations/phone@gmail.com", "fromAddress", "Di", "subject", "read gmail",
				"snippet", "s", "date", DATE, "labelIds", "4");
		AccountsTest.put("content://com.nitrodesk.droid20.nitroid.providers/emails", "message_id", 9, "From", "Ed",
				"Subject", "from touchdown", "Body", "b", "Received_at", DATE, "isread", 0);
		AccountsTest.put("content://com.bellator.authority.MailProvider/accounts", "account", "me@pop.example", "accountId", "7");
		// The add-on's mail is read from a URI ending in the accountId that its accounts row
		// gives, here 7.
		AccountsTest.put("content://com.bellator.authority.MailProvider/7", "sender_list", "fay@pop.example;Fay", "subject", "from pop",
				"preview", "p", "date", DATE, "flags", "X_DOWNLOADED,SEEN");
		File data = File.createTempFile("standin", ".json");
		FileWriter w = new FileWriter(data);
		w.write("{\"accounts\":{\"web@gmail.com\":{\"password\":\"pw\",\"mail\":[{\"id\":\"m1\",\"title\":\"from google\","
				+ "\"summary\":\"s\",\"issued\":\"now-1m\",\"name\":\"Gus\",\"email\":\"gus@example.com\"}]}}}");
		w.close();
		server.StandInServer.start(data);

		// the tab's refresh starts one update per phone source; the network feed runs on its alarm
		Tab.email.refresh();
		runStartedServices();
		fireAlarm(app, AlarmType.UpdateEmail);
		runStartedServices();
		// the add-on's new-mail broadcast
		app.sendBroadcast(new Intent("com.bellator.mailprovider.newMail"));
		ShadowLooper.idleMainLooper();
		runStartedServices();

		// The TreeSet sorts rows alphabetically; "read gmail" is missing because of its labels.
		assertEquals("[from ee (ee@mail.org), from gmail (phone@gmail.com), from google (web@gmail.com),"
				+ " from k9 (k9@mail.org), from kaiten (kaiten@mail.org), from pop (me@pop.example),"
				+ " from touchdown (TouchDown)]", emailTab().toString());
		// The network update's last response status was 200.
		assertEquals(200, EmailUpdateTask.lastStatusCode);
		assertFalse(Tab.email.isLocked);
	}

	@Test
	public void newMailFromTheAddOnShowsInTheEmailBadgeAtOnce() {
		// AsyncTasks run inline so ActiveLock's background work finishes during setup and idling.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Preferences are written before the activity is built so it starts with the e-mail tab
		// shown.
		Prefs.prefs.edit().putBoolean("gettingStarted", false).putBoolean("show_email_tab", true).commit();
		AccountsTest.store("mail_provider", "me@pop.example", "");
		AccountsTest.put("content://com.bellator.authority.MailProvider/accounts", "account", "me@pop.example", "accountId", "7");
		ActiveLock lock = Robolectric.buildActivity(ActiveLock.class).setup().get();
		runStartedServices();
		AccountsTest.put("content://com.bellator.authority.MailProvider/7", "sender_list", "fay@pop.example;Fay", "subject", "from pop",
				"preview", "p", "date", DATE, "flags", "X_DOWNLOADED,SEEN");
		app.sendBroadcast(new Intent("com.bellator.mailprovider.newMail"));
		ShadowLooper.idleMainLooper();
		runStartedServices();
		// The tab's badge shows the count of new mail, "1", straight after the broadcast.
		assertEquals("1", ((TextView) lock.findViewById(R.id.emailTab)).getText().toString());
	}

	@Test
	public void wrongGooglePasswordIsReported() throws Exception {
		// The stored password differs from the one the server data holds, so the update gets a
		// 401. The id of the failing account is recorded.
		long id = AccountsTest.store("get_from_google", "web@gmail.com", "wrong");
		File data = File.createTempFile("standin", ".json");
		FileWriter w = new FileWriter(data);
		w.write("{\"accounts\":{\"web@gmail.com\":{\"password\":\"pw\",\"mail\":[]}}}");
		w.close();
		server.StandInServer.start(data);
		// The update task is run on the test thread, so its static results are set when run
		// returns.
		new EmailUpdateTask(app).run();
		assertEquals(401, EmailUpdateTask.lastStatusCode);
		assertEquals(id, EmailUpdateTask.lastAccountId);
	}

	@Test
	public void olderDatabaseIsUpgraded() {
		// Writes db4 by hand at version 13 with the older table layout. There is no sms table, and
		// the email table has no account_name or message_id columns.
		DataAccess.close();
		app.deleteDatabase("db4");
		android.database.sqlite.SQLiteDatabase db = app.openOrCreateDatabase("db4", 0, null);
		db.execSQL("create table email (_id integer primary key autoincrement, name text, issued text, title text,"
				+ " summary text, formattedDate text, account_id integer)");
		db.execSQL("create table events (_id integer primary key autoincrement, title text, startTime text, endTime text, color integer)");
		db.execSQL("create table feeds (_id integer primary key autoincrement, title text, published text, feed_type text, formattedDate text)");
		db.execSQL("create table widgets (_id integer primary key autoincrement, widget_id integer, row integer, enabled integer)");
		db.execSQL("create table calendars (_id integer primary key autoincrement, title text, url text, enabled integer, color integer)");
		db.execSQL("create table accounts (_id integer primary key autoincrement, username text, password text, color integer, account_type text)");
		db.execSQL("create table mywidgets (_id integer primary key autoincrement, name text, button text, component text)");
		db.setVersion(13);
		db.close();

		// Opening DataAccess on the old file must upgrade it. The inserts below need the sms table
		// and the new email columns, and each must return a positive row id.
		new DataAccess(app);
		ContentValues sms = new ContentValues();
		sms.put("thread_id", "1");
		sms.put("image_uri", "content://x");
		sms.put("formattedDate", "today");
		assertTrue(DataAccess.insert("sms", sms) > 0);
		ContentValues mail = new ContentValues();
		mail.put("account_name", "a");
		mail.put("message_id", "k9!x");
		assertTrue(DataAccess.insert("email", mail) > 0);
	}

	@Test
	public void touchDownEventsAfterAnUntitledDayKeepTheirDayHeader() {
		Prefs.prefs.edit().putBoolean("touchdown_events", true).putString("event_days", "7").commit();
		long day = 24 * 60 * 60 * 1000L;
		String td = "content://com.nitrodesk.droid20.nitroid.providers/instances";
		// The first event has no title and the second is a day later. Both must be returned, and
		// the first row must have daystart 8.
		AccountsTest.put(td, "begin", DATE + day, "end", DATE + day + 60000, "allDay", 0, "color", 1, "event_id", "1",
				"eventLocation", "");
		AccountsTest.put(td, "title", "Dentist", "begin", DATE + 2 * day, "end", DATE + 2 * day + 60000, "allDay", 0,
				"color", 1, "event_id", "2", "eventLocation", "");
		Cursor c = resolver.query(DBProvider.eventsUri, null, null, null, null);
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals(8, c.getInt(c.getColumnIndex("daystart")));
		c.close();
	}

	@Test
	public void providerQueriesUpdatesAndDeletes() {
		// Rows inserted through the provider's own authority; twitterFeedUri must return only the
		// row whose feed_type is twitter.
		AccountsTest.put("content://com.bellator.ExecAssist.Provider.ad/feeds", "feed_type", "rss", "title", "a feed");
		AccountsTest.put("content://com.bellator.ExecAssist.Provider.ad/feeds", "feed_type", "twitter", "title", "a tweet");
		Cursor c = resolver.query(DBProvider.twitterFeedUri, null, null, null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("a tweet", c.getString(c.getColumnIndex("title")));
		c.close();

		AccountsTest.put("content://com.bellator.ExecAssist.Provider.ad/calendars", "url", "http://a", "title", "A");
		AccountsTest.put("content://com.bellator.ExecAssist.Provider.ad/calendars", "url", "http://b", "title", "B");
		ContentValues enabled = new ContentValues();
		enabled.put("enabled", 1);
		// The update enables calendar b and the delete removes only a. The remaining row must be b
		// with enabled 1.
		resolver.update(DBProvider.calendarsUri, enabled, "url = ?", new String[] { "http://b" });
		assertEquals(1, resolver.delete(DBProvider.calendarsUri, "url = ?", new String[] { "http://a" }));
		c = resolver.query(DBProvider.calendarsUri, null, null, null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(1, c.getInt(c.getColumnIndex("enabled")));
		c.close();

		// e-mail cursors follow changes of the e-mail rows
		c = resolver.query(DBProvider.emailUri, null, null, null, "issued desc");
		// The cursor's notification URI is emailUri, so observers of e-mail rows are told to
		// requery when those rows change.
		assertEquals(DBProvider.emailUri, c.getNotificationUri());
		c.close();
		assertNotNull(resolver.query(DBProvider.summaryUri, null, null, null, null));
	}
}
