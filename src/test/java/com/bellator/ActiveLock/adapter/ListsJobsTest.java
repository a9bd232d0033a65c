/*
 * Robolectric tests that drive the lock screen activity through its tabs as a user would. fill
 * loads JSON rows into the device providers, open builds ActiveLock, tab clicks a tab and returns
 * its list, and row, text and click work on the adapter's views. settle runs after each step so
 * that background queries and observer posts finish. setUp resets static app state and deletes the
 * app's own stored SMS, email, event and feed rows, which persist across tests. The job tests
 * check row counts, row text and the intent each tap starts; the last group checks single rules
 * such as date formatting, task summary text and email clearing.
 */
package com.bellator.ActiveLock.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.bellator.ActiveLock.ActiveLock;
import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.R;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.ViewMms;
import com.bellator.ActiveLock.data.CalendarSync;
import com.bellator.ActiveLock.data.DBProvider;
import com.bellator.ActiveLock.prefs.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import device.CalendarProvider;
import device.Devices;

/** The lists jobs, run from the lock screen's tabs as a user would. */
@RunWith(RobolectricTestRunner.class)
public class ListsJobsTest {
	Application app;
	ContentResolver cr;
	/**
	 * One timestamp per test instance. Rows are dated at offsets from it, such as now - 1000 or
	 * now + 1000, and those offsets set the newest-first order the lists are expected to show.
	 */
	long now = System.currentTimeMillis();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		cr = app.getContentResolver();
		// App state outlives a test: point it at this test's application and clear the stored rows
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
		Prefs.appContext = null;
		Prefs.initDefaults(app);
		Prefs.prefs.edit().putBoolean("gettingStarted", false).putLong("missedCleared", 0).commit();
		App.adVisibility = View.VISIBLE;
		// Registers the Devices providers before any fill writes into them through the content
		// resolver.
		Devices.register();
		// Empties each of the app's own DBProvider tables; the feeds table has no named Uri here,
		// so it is reached by appending "feeds" to baseUri.
		cr.delete(DBProvider.smsUri, null, null);
		cr.delete(DBProvider.emailUri, null, null);
		cr.delete(DBProvider.eventsUri, null, null);
		cr.delete(Uri.parse(DBProvider.baseUri + "feeds"), null, null);
	}

	// --- helpers ---

	void fill(String json) throws Exception {
		// Test JSON is written with single quotes for readability and turned into valid JSON here,
		// so no value in a test may contain an apostrophe.
		Devices.fill(cr, json.replace('\'', '"'));
		settle();
	}

	/** Lets the adapters' background queries and the posted observer calls finish. */
	static void settle() {
		// Fifteen rounds of idling both loopers, each followed by a 10 ms sleep, give chained work
		// time to finish, such as a query whose result posts to main and starts another query; a
		// longer chain is not guaranteed to settle.
		for (int i = 0; i < 15; i++) {
			ShadowLooper.idleMainLooper();
			// the queries run on the query handlers' own looper
			host.Start.idleOtherLoopers();
			// The sleep lets real threads progress; an interrupt only cuts that pause short.
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
	}

	ActiveLock open() {
		ActiveLock a = Robolectric.buildActivity(ActiveLock.class).setup().get();
		settle();
		return a;
	}

	static ListView tab(ActiveLock a, int tabId) {
		a.findViewById(tabId).performClick();
		settle();
		// The list is looked up inside the animator's current child, so this works only after the
		// tab click has switched the animator.
		View panel = ((ViewAnimator) a.findViewById(R.id.animator)).getCurrentView();
		// the SMS list has its own id
		return (ListView) (tabId == R.id.smsTab ? panel.findViewById(R.id.smsList) : panel.findViewById(R.id.list));
	}

	static View row(ListView list, int i) {
		// Builds a fresh row from the adapter with no recycled view, independent of what the
		// ListView has laid out.
		return list.getAdapter().getView(i, null, list);
	}

	static String text(ListView list, int i, int id) {
		return ((TextView) row(list, i).findViewById(id)).getText().toString();
	}

	static void click(ListView list, int i) {
		// performItemClick gets the row view, the position and the adapter id together, as a real
		// tap would give the item click listener.
		list.performItemClick(row(list, i), i, list.getAdapter().getItemId(i));
		settle();
	}

	static Intent started(android.app.Activity a) {
		// getNextStartedActivity removes the intent it returns, so each call yields the next start
		// or null when none is left; tests use the null to show that a tap opened nothing.
		return shadowOf(a).getNextStartedActivity();
	}

	void insert(Uri uri, String... pairs) {
		// pairs alternates column and value, so it must hold an even count; with an odd count the
		// last column reads past the end.
		ContentValues v = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2)
			v.put(pairs[i], pairs[i + 1]);
		cr.insert(uri, v);
	}

	// --- jobs ---

	@Test
	public void missedCallsListDialsAndAutoClears() throws Exception {
		// In the platform call log, type 3 is missed and type 1 incoming, so only the first two
		// rows are listed, newest first; the second has no name and shows the emptyName string.
		fill("{'content://call_log/calls': [{'number': '5551234', 'name': 'Ann', 'type': 3, 'date': " + now + "},"
				+ " {'number': '5559876', 'type': 3, 'date': " + (now - 1000) + "},"
				+ " {'number': '5550000', 'type': 1, 'date': " + now + "}]}");
		Prefs.prefs.edit().putBoolean("auto_clear.calls", true).commit();
		ActiveLock a = open();
		ListView list = tab(a, R.id.callsTab);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Ann", text(list, 0, R.id.callName));
		assertEquals(app.getString(R.string.emptyName), text(list, 1, R.id.callName));

		click(list, 0);
		Intent dial = started(a);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5551234", dial.getDataString());
		// With auto_clear.calls on, dialling from the list leaves the calls tab controller at a
		// count of 0.
		assertEquals(0, Tab.calls.getTabController().getCount());
	}

	@Test
	public void smsListRepliesFromViewMms() throws Exception {
		// The phone_lookup row names 5551234 Bob, 5557777 has no contact, so its row hides the
		// person field, and the read message is left out, giving two rows.
		fill("{'content://com.android.contacts/phone_lookup': [{'number': '5551234', 'display_name': 'Bob'}],"
				+ " 'content://sms/inbox': [{'address': '5551234', 'body': 'Lunch?', 'read': 0, 'date': " + now + "},"
				+ " {'address': '5557777', 'body': 'Hi', 'read': 0, 'date': " + (now - 1000) + "},"
				+ " {'address': '5550000', 'body': 'Old', 'read': 1, 'date': " + now + "}]}");
		ActiveLock a = open();
		ListView list = tab(a, R.id.smsTab);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Bob", text(list, 0, R.id.smsPerson));
		assertEquals("Lunch?", text(list, 0, R.id.smsBody));
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.smsPerson).getVisibility());

		click(list, 0);
		Intent intent = shadowOf(app).getNextStartedActivity();
		ViewMms mms = Robolectric.buildActivity(ViewMms.class, intent).setup().get();
		// The header starts with the contact name followed by two spaces.
		assertTrue(((TextView) mms.findViewById(R.id.headerText)).getText().toString().startsWith("Bob  "));
		assertEquals("Lunch?", ((TextView) mms.findViewById(R.id.bodyText)).getText().toString());

		mms.findViewById(R.id.sendButton).performClick();
		// An empty reply only shows a toast: nothing is sent and the viewer stays open.
		assertEquals(app.getString(R.string.emptyInputMessage), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

		((TextView) mms.findViewById(R.id.replyInput)).setText("On my way");
		mms.findViewById(R.id.sendButton).performClick();
		assertEquals("On my way", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		// Once reply text is set, the send goes out with that text and the viewer finishes.
		assertTrue(mms.isFinishing());

		// no attachment: tapping the image opens nothing
		mms.findViewById(R.id.attachmentImage).performClick();
		assertNull(started(mms));
	}

	@Test
	public void longPressDeletesSms() throws Exception {
		fill("{'content://sms/inbox': [{'address': '5551234', 'body': 'One', 'read': 0, 'date': " + now + "},"
				+ " {'address': '5557777', 'body': 'Two', 'read': 0, 'date': " + (now - 1000) + "}]}");
		ActiveLock a = open();
		final ListView list = tab(a, R.id.smsTab);
		// A menu item whose menu info points at row 0, as a long press on the first message would
		// give it.
		RoboMenuItem delete = new RoboMenuItem(R.id.deleteSMS) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(row(list, 0), 0, list.getAdapter().getItemId(0));
			}
		};
		a.onContextItemSelected(delete);
		settle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Two", text(list, 0, R.id.smsBody));

		// the phone's message went too: it does not come back with the next text
		fill("{'content://sms/inbox': [{'address': '5550000', 'body': 'Three', 'read': 0, 'date': " + (now + 1000) + "}]}");
		((SmsAdapter) list.getAdapter()).requery();
		settle();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Three", text(list, 0, R.id.smsBody));
		assertEquals("Two", text(list, 1, R.id.smsBody));
	}

	@Test
	public void clearingTextsEmptiesTheListAndTheNextTextShows() throws Exception {
		fill("{'content://sms/inbox': [{'address': '5551234', 'body': 'One', 'read': 0, 'date': " + (now - 1000) + "},"
				+ " {'address': '5557777', 'body': 'Two', 'read': 0, 'date': " + (now - 2000) + "}]}");
		ActiveLock a = open();
		ListView list = tab(a, R.id.smsTab);
		((ViewAnimator) a.findViewById(R.id.animator)).getCurrentView().findViewById(R.id.clearButton).performClick();
		settle();
		assertEquals(0, list.getAdapter().getCount());
		// The new text is dated a minute after now, later than both cleared texts, and it is
		// expected to show while they stay hidden.
		fill("{'content://sms/inbox': [{'address': '5550000', 'body': 'Three', 'read': 0, 'date': " + (now + 60000) + "}]}");
		((SmsAdapter) list.getAdapter()).requery();
		settle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Three", text(list, 0, R.id.smsBody));
	}

	@Test
	public void openTextsListShowsANewText() throws Exception {
		fill("{'content://sms/inbox': [{'address': '5551234', 'body': 'One', 'read': 0, 'date': " + now + "}]}");
		ActiveLock a = open();
		ListView list = tab(a, R.id.smsTab);
		// No requery or tab change happens here, so the open list must pick the new row up during
		// the settle that fill runs.
		fill("{'content://sms/inbox': [{'address': '5557777', 'body': 'Two', 'read': 0, 'date': " + (now + 1000) + "}]}");
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void mmsShowsItsTextAndImage() throws Exception {
		File png = new File(app.getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(png);
		// A 4 by 4 PNG written to the cache dir gives the image part a real file to load.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// MMS dates are stored in seconds, hence now / 1000. In the MMS PDU standard, address type
		// 137 is the sender field and 151 the recipient field. The image is the third part row,
		// which the viewer opens as part 3.
		fill("{'content://mms/inbox': [{'_id': 7, 'read': 0, 'date': " + now / 1000 + "}],"
				+ " 'content://mms/7/addr': [{'address': '5552222', 'type': 137}, {'address': '5550001', 'type': 151}],"
				+ " 'content://mms/7/part': [{'ct': 'application/smil'}, {'ct': 'text/plain', 'text': 'Look'},"
				+ " {'ct': 'image/png', '_data': '" + png.getPath() + "'}]}");
		ActiveLock a = open();
		ListView list = tab(a, R.id.smsTab);
		assertEquals("Look", text(list, 0, R.id.smsBody));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.smsImage).getVisibility());

		click(list, 0);
		ViewMms mms = Robolectric.buildActivity(ViewMms.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertTrue(((TextView) mms.findViewById(R.id.headerText)).getText().toString().contains("555"));
		assertEquals("Look", ((TextView) mms.findViewById(R.id.bodyText)).getText().toString());
		mms.findViewById(R.id.attachmentImage).performClick();
		Intent view = started(mms);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("content://mms/part/3", view.getDataString());
	}

	@Test
	public void tasksListPickerAndSort() throws Exception {
		// task_provider chooses which TaskProvider table, and which lists table, the tasks tab
		// reads.
		Prefs.prefs.edit().putString("task_provider", "DGT_GTD").commit();
		// Buy milk, due now, comes first in the default order. Call mom's null due date hides its
		// due-date view. Two tasks have list_id 2, matching the Work filter. The DUE_DATE_AND_TIME
		// values put Pay rent first once the due-date sort is on.
		fill("{'content://com.bellator.TaskProvider/dgt_gtd': ["
				+ "{'name': 'Pay rent', 'preferredDueDate': 0, 'importance_color': 0, 'taskId': '11', 'list_id': '1', 'PRIORITY': 2, 'DUE_DATE_AND_TIME': 100},"
				+ "{'name': 'Buy milk', 'preferredDueDate': " + now + ", 'importance_color': -65536, 'taskId': '12', 'list_id': '2', 'PRIORITY': 1, 'DUE_DATE_AND_TIME': 200},"
				+ "{'name': 'Call mom', 'preferredDueDate': null, 'importance_color': 0, 'taskId': '13', 'list_id': '2', 'PRIORITY': 3, 'DUE_DATE_AND_TIME': 300}],"
				+ " 'content://com.bellator.TaskProvider/dgt_gtd_lists': [{'NAME': 'Home'}, {'NAME': 'Work'}]}");
		ActiveLock a = open();
		ListView list = tab(a, R.id.tasksTab);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Buy milk", text(list, 0, R.id.taskName));
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.taskDueDate).getVisibility());

		View panel = ((ViewAnimator) a.findViewById(R.id.animator)).getCurrentView();
		panel.findViewById(R.id.taskListButton).performClick();
		// Item 1 of the picker is Work, the second lists row.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		settle();
		assertEquals("Work", ((TextView) panel.findViewById(R.id.taskListButton)).getText().toString());
		assertEquals(2, list.getAdapter().getCount());

		panel.findViewById(R.id.taskListButton).performClick();
		// The positive button drops the list filter, so all three tasks return.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(3, list.getAdapter().getCount());

		panel.findViewById(R.id.taskSortButton).performClick();
		settle();
		assertEquals(app.getString(R.string.sortDueDate), ((TextView) panel.findViewById(R.id.taskSortButton)).getText().toString());
		assertEquals("Pay rent", text(list, 0, R.id.taskName));

		click(list, 0);
		// The opened URI ends in Pay rent's taskId, 11.
		assertEquals("content://dgt.gtd.plugin.pure.dataprovider/task/11", started(a).getDataString());
	}

	@Test
	public void taskListAndSortButtonsShowForATaskAppWithLists() throws Exception {
		Prefs.prefs.edit().putString("task_provider", "GTasks").commit();
		// A different provider, with one task and one list row, is enough for both the list and
		// sort buttons to show.
		fill("{'content://com.bellator.TaskProvider/gtasksbydato': [{'name': 'Pay rent', 'preferredDueDate': 0, 'importance_color': 0}],"
				+ " 'content://com.bellator.TaskProvider/gtaskslistbydato': [{'NAME': 'Home'}]}");
		ActiveLock a = open();
		tab(a, R.id.tasksTab);
		View panel = ((ViewAnimator) a.findViewById(R.id.animator)).getCurrentView();
		assertTrue(panel.findViewById(R.id.taskListButton).isShown());
		assertTrue(panel.findViewById(R.id.taskSortButton).isShown());
	}

	@Test
	public void phoneCalendarEventOpensOnTap() throws Exception {
		// Registers the calendar provider under the platform calendar authority before
		// CalendarSync.refreshAll copies its events into the app's store.
		Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
		fill("{'content://com.android.calendar/calendars': [{'calendar_displayName': 'Phone', 'calendar_color': -16711936}],"
				+ " 'content://com.android.calendar/events': [{'calendar_id': 1, 'title': 'Call mum', 'dtstart': " + (now + 3600000)
				+ ", 'dtend': " + (now + 7200000) + "}, {'calendar_id': 1, 'title': 'Dentist', 'dtstart': " + (now + 7200000)
				+ ", 'dtend': " + (now + 9000000) + "}]}");
		CalendarSync.refreshAll(app);
		ActiveLock a = open();
		ListView list = tab(a, R.id.eventsTab);
		// The last row, Dentist, is the second event inserted, so the tap opens event id 2.
		click(list, list.getAdapter().getCount() - 1);
		assertEquals("content://com.android.calendar/events/2", started(a).getDataString());
	}

	@Test
	public void emailEventAndFeedItemsOpenTheirIntents() {
		Prefs.prefs.edit().putBoolean("show_email_tab", true).putBoolean("show_feed_tab", true)
				.putBoolean("show_twitter_tab", true).putBoolean("show_facebook_tab", true).commit();
		// The part of message_id before "!" picks the mail app; the part after it is the URI that
		// is opened.
		insert(DBProvider.emailUri, "name", "Carol", "title", "Lunch", "summary", "At noon", "issued", "2030-01-01T12:00:00.000Z",
				"message_id", "k9!content://com.fsck.k9.messageprovider/message/5");
		// eventId 42 becomes the last segment of the calendar event URI the tap opens.
		insert(DBProvider.eventsUri, "title", "Dentist", "startTime", "2030-01-01T10:00:00.000Z", "formattedDate", "10:00",
				"daystart", "0", "eventId", "42");
		insert(DBProvider.rssFeedUri, "feed_type", "rss", "title", "News", "source_title", "Paper", "published", "2030-01-01T10:00:00Z",
				"url", "http://paper.example/a");
		// Twitter and Facebook rows have no url column, so the link comes from the first URL in
		// the title; a title without one opens nothing.
		insert(DBProvider.twitterFeedUri, "feed_type", "twitter", "title", "New post http://t.example/x1", "published", "2030-01-01T10:00:00Z");
		insert(DBProvider.facebookFeedUri, "feed_type", "fb", "title", "No link here", "published", "2030-01-01T10:00:00Z");
		// This row is published an hour earlier than the linkless one, so it sorts second, at
		// position 1.
		insert(DBProvider.facebookFeedUri, "feed_type", "fb", "title", "Photos at https://fb.example/p2", "published", "2030-01-01T09:00:00Z");
		ActiveLock a = open();

		ListView list = tab(a, R.id.emailTab);
		assertEquals("Carol", text(list, 0, R.id.name));
		click(list, 0);
		assertEquals("content://com.fsck.k9.messageprovider/message/5", started(a).getDataString());

		click(tab(a, R.id.eventsTab), 0);
		assertEquals("content://com.android.calendar/events/42", started(a).getDataString());

		click(tab(a, R.id.feedsTab), 0);
		assertEquals("http://paper.example/a", started(a).getDataString());

		click(tab(a, R.id.tweetsTab), 0);
		assertEquals("http://t.example/x1", started(a).getDataString());

		list = tab(a, R.id.facebookTab);
		click(list, 0);
		assertNull(started(a));
		click(list, 1);
		assertEquals("https://fb.example/p2", started(a).getDataString());
	}

	@Test
	public void summaryRowOpensItsTab() throws Exception {
		fill("{'content://call_log/calls': [{'number': '5551234', 'name': 'Ann', 'type': 3, 'date': " + now + "}]}");
		// Turns on the summary row for the calls tab, so tabList shows one row built from the
		// missed call.
		Prefs.prefs.edit().putBoolean(Tab.calls.summaryKey, true).commit();
		ActiveLock a = open();
		ListView summary = (ListView) a.findViewById(R.id.tabList);
		View row = row(summary, 0);
		assertTrue(((TextView) row.findViewById(R.id.tabLabel)).getText().toString().contains("Ann"));
		// Tapping the icon starts a dial intent carrying "calls" as the tab extra.
		row.findViewById(R.id.tabIcon).performClick();
		Intent intent = started(a);
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		assertEquals("calls", intent.getStringExtra("tab"));
	}

	// --- rules the jobs rest on ---

	@Test
	public void callDateShowsTheDateForThisDayInAnEarlierYear() {
		// For this day in the year before, only the date is shown; for now, only the time.
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);
		long t = lastYear.getTimeInMillis();
		assertEquals(android.text.format.DateFormat.getDateFormat(app).format(t), MissedCallAdapter.formatCallDate(String.valueOf(t)));
		assertEquals(android.text.format.DateFormat.getTimeFormat(app).format(now), MissedCallAdapter.formatCallDate(String.valueOf(now)));
	}

	@Test
	public void taskSummaryLeavesOutSubtasksWithoutALeadingNewline() throws Exception {
		// Sub has INDENT 1 and is dropped. The title bullets the top-level names and joins them
		// with a newline, with no newline before the first.
		fill("{'content://com.bellator.TaskProvider/astrid': [{'name': 'Sub', 'INDENT': 1, 'importance_color': 0},"
				+ " {'name': 'Top', 'INDENT': 0, 'importance_color': 0}, {'name': 'Next', 'INDENT': 0, 'importance_color': 0}]}");
		Tab.tasks.getTabController().refresh();
		assertEquals("\u2022 Top\n\u2022 Next", Tab.tasks.getTabController().getTitle().toString());
	}

	@Test
	public void clearingEmailHidesTheMailStoredBefore() {
		// refresh counts the old mail and onRefresh then hides it. A mail issued much later still
		// counts, which shows the clear works by issue time.
		insert(DBProvider.emailUri, "name", "Old", "issued", "2001-01-01T00:00:00.000Z");
		App.getEmailNotifier().refresh();
		assertEquals(1, Tab.email.getTabController().getCount());
		App.getEmailNotifier().onRefresh();
		assertEquals(0, Tab.email.getTabController().getCount());
		insert(DBProvider.emailUri, "name", "New", "issued", "2099-01-01T00:00:00.000Z");
		App.getEmailNotifier().refresh();
		assertEquals(1, Tab.email.getTabController().getCount());
	}

	@Test
	public void touchDownMailOpensItsAppAndFeedEventsOpenNothing() {
		// td_app holds a flattened component name. An id starting "td!" opens that component, and
		// a web calendar feed id gives no intent at all.
		Prefs.prefs.edit().putString("td_app", "com.nitrodesk.droid20.nitroid/.Main").commit();
		assertEquals("com.nitrodesk.droid20.nitroid/.Main", EmailAdapter.intentForId("td!123").getComponent().flattenToShortString());
		assertNull(EventAdapter.intentForId("http://www.google.com/calendar/feeds/x/events/y"));
	}
}
