/*
 * Robolectric tests of the sync jobs, run against server.StandInServer, which each test starts
 * from a JSON data file. setUp rebinds Prefs and reopens DataAccess for this test's application
 * and stores the account and password most jobs sign in with. run calls AlarmService directly with
 * an intent whose action is the AlarmType name, so no alarm has to fire. Results are read back
 * through DBProvider URIs with titles and events, and pending alarms with alarm. offline blocks
 * the app's URL connections for one step by swapping the default ProxySelector.
 */
package com.bellator.ActiveLock.data;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.text.format.Time;
import android.view.View;
import android.webkit.WebView;

import com.bellator.ActiveLock.ActiveLock;
import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.ViewIds;
import com.bellator.ActiveLock.prefs.CalendarPrefs;
import com.bellator.ActiveLock.prefs.Prefs;
import com.bellator.ActiveLock.voice.AuthError;

import java.io.File;
import java.io.FileWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import device.CalendarProvider;
import server.StandInServer;

/** The sync jobs against the stand-in server (data: src/test/resources/server/data.json). */
@RunWith(HttpClientTestRunner.class)
// HttpClient makes its TLS context anew; with the JDK's provider it trusts the stand-in's certificate.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SyncJobsTest {
	/**
	 * A relative path, so the tests must run with the module directory as the working directory.
	 */
	static final File DATA = new File("src/test/resources/server/data.json");
	Application app;
	ContentResolver resolver;

	@Before
	public void setUp() throws Exception {
		StandInServer.start(DATA);
		app = RuntimeEnvironment.getApplication();
		// Statics outlive the application Robolectric makes for each test: bind them to this one
		Prefs.appContext = null;
		Prefs.initDefaults(app);
		// The old connection is closed and the static instance dropped, so ensureOpen opens a new
		// one for this test's application.
		DataAccess.close();
		DataAccess.instance = null;
		DataAccess.ensureOpen(app);
		resolver = app.getContentResolver();
		// These credentials must match an account in the server data. event_days sets the
		// seven-day window the calendar tests count events in.
		Prefs.prefs.edit().putString("username", "ann@example.com").putString("password", "s3cret")
				.putBoolean("contact_google", true).putString("event_days", "7").commit();
	}

	void run(AlarmType alarm) {
		// A new service instance is built each time, and onHandleIntent runs on the test thread;
		// the idle then delivers any work it posted to the main looper.
		Robolectric.buildService(AlarmService.class).create().get().onHandleIntent(new Intent(alarm.toString()));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The selection is passed to the provider unchanged; null returns every row.
	 */
	List<String> titles(Uri uri, String selection) {
		List<String> result = new ArrayList<String>();
		Cursor c = resolver.query(uri, null, selection, null, null);
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
			result.add(c.getString(c.getColumnIndex("title")));
		c.close();
		return result;
	}

	List<String> events() {
		// Only rows with daystart 0 are counted, so rows with other daystart values are left out
		// of the event lists.
		return titles(DBProvider.eventsUri, "daystart = 0");
	}

	/** Waits for rows written by a background thread (the Facebook client's requests). */
	List<String> awaitTitles(Uri uri, int count) throws InterruptedException {
		// Polls up to 100 times at 100 ms, about ten seconds, then returns whatever is there, so a
		// caller's assertion fails if rows are still missing.
		for (int i = 0; i < 100 && titles(uri, null).size() < count; i++)
			Thread.sleep(100);
		return titles(uri, null);
	}

	ScheduledAlarm alarm(AlarmType type) {
		// Alarms without a PendingIntent are skipped. The first alarm whose action matches is
		// returned, or null, which tests use to assert that none is scheduled.
		for (ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			if (a.operation != null && shadowOf(a.operation).getSavedIntent().getAction().equals(type.toString()))
				return a;
		return null;
	}

	/** Runs the step with the network down for the app's logins (its URL connections). */
	static void offline(Runnable step) {
		ProxySelector phone = ProxySelector.getDefault();
		// The new default proxy points at a loopback port, so connections that consult the default
		// ProxySelector do not reach the server.
		ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress(InetAddress.getLoopbackAddress(), 9)));
		try {
			step.run();
		} finally {
			// The phone's selector is restored in finally, even when the step throws.
			ProxySelector.setDefault(phone);
		}
	}

	static long millis(String rfc3339) {
		Time t = new Time(Time.TIMEZONE_UTC);
		// The string is parsed as UTC, so the result matches the millisecond trigger times of
		// scheduled alarms.
		t.parse3339(rfc3339);
		return t.toMillis(false);
	}

	// --- calendar ---

	@Test
	public void calendarSyncFillsEventsFromBothCalendarsWithinTheWindow() {
		run(AlarmType.UpdateCalendar);

		// Three events from two calendars fall inside the window, in this order.
		assertEquals(List.of("Dentist", "Team lunch", "Street party"), events());
		assertEquals(List.of("Ann", "Holidays"), titles(DBProvider.calendarsUri, null));
		assertTrue(titles(DBProvider.eventsUri, "daystart = 8").size() >= 2);
		assertFalse(CalendarSyncTask.isAuthFailure());
		assertFalse(Tab.events.isLocked);
		// A finished calendar sync leaves a Prune alarm scheduled.
		assertNotNull(alarm(AlarmType.Prune));
	}

	@Test
	public void aResumeSoonAfterACalendarSyncSchedulesNoCalendarUpdate() {
		run(AlarmType.UpdateCalendar);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Prefs.prefs.edit().putBoolean("gettingStarted", false).commit();

		// ActiveLock is resumed right after a calendar sync, with the getting-started preference
		// set to false.
		Robolectric.buildActivity(ActiveLock.class).setup();
		ShadowLooper.idleMainLooper();

		// The resume must not schedule another calendar update.
		assertNull(alarm(AlarmType.UpdateCalendar));
	}

	@Test
	public void choosingCalendarsLeavesOutTheUncheckedOne() {
		run(AlarmType.UpdateCalendar);
		PreferenceActivity screen = Robolectric.buildActivity(CalendarPrefs.class).setup().get();
		screen.findPreference("choose_calendars").performClick(screen.getPreferenceScreen());
		ShadowLooper.idleMainLooper();
		// Clicking the second calendar in the chooser turns it off. After the next sync Street
		// party is gone, while both calendars stay stored.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

		run(AlarmType.UpdateCalendar);

		assertEquals(List.of("Dentist", "Team lunch"), events());
		assertEquals(2, titles(DBProvider.calendarsUri, null).size());
	}

	@Test
	public void wrongPasswordIsAnAuthFailureUntilTheRightOneSignsIn() {
		Prefs.prefs.edit().putString("password", "wrong").commit();
		run(AlarmType.UpdateCalendar);
		// The failure is cleared only by a later sync that signs in successfully.
		assertTrue(CalendarSyncTask.isAuthFailure());

		Prefs.prefs.edit().putString("password", "s3cret").commit();
		run(AlarmType.UpdateCalendar);
		assertFalse(CalendarSyncTask.isAuthFailure());
	}

	@Test
	public void calendarLoginWithoutNetworkStillRedrawsTheWidgets() {
		shadowOf(app).clearStartedServices();
		// Even when the login cannot reach the network, the job still starts the UpdateWidgets
		// service.
		offline(() -> run(AlarmType.UpdateCalendar));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals("com.bellator.ActiveLock.widgets.UpdateWidgets", started.getComponent().getClassName());
	}

	@Test
	public void allDayEventsStartAtLocalMidnightInSummerAndWinter() {
		TimeZone phone = TimeZone.getDefault();
		// Berlin's offset changes with the season, so an all-day date must become local midnight
		// in UTC. That is 22:00 UTC the day before in summer (two hours) and 23:00 in winter (one
		// hour).
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			assertEquals("2026-06-30T22:00:00.000Z", CalendarSyncTask.normalizeTime("2026-07-01"));
			assertEquals("2026-12-31T23:00:00.000Z", CalendarSyncTask.normalizeTime("2027-01-01"));
		} finally {
			TimeZone.setDefault(phone);
		}
	}

	@Test
	public void phoneCalendarPathReadsTheEnabledDeviceCalendars() {
		// A calendar provider is registered for the platform's calendar authority, and
		// contact_google is turned off so the sync reads the phone's calendars.
		Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
		Prefs.prefs.edit().putBoolean("contact_google", false).commit();
		Uri calendars = Uri.parse("content://com.android.calendar/calendars");
		Uri phoneEvents = Uri.parse("content://com.android.calendar/events");
		assertFalse(CalendarSync.hasCalendars(app));
		long now = System.currentTimeMillis(), hour = 3600000L;
		for (String name : new String[] { "Phone", "Birthdays" }) {
			ContentValues cal = new ContentValues();
			cal.put("calendar_displayName", name);
			cal.put("calendar_color", 0xff00ff00);
			resolver.insert(calendars, cal);
		}
		// Calendar ids 1 and 2 are the two calendars inserted above. "Far away" starts 20 days
		// out, beyond the seven-day window, so it is not listed.
		Object[][] rows = { { 1, "Call mum", now + hour }, { 1, "Far away", now + 20 * 24 * hour }, { 2, "Ann's birthday", now + 30 * hour } };
		for (Object[] row : rows) {
			ContentValues e = new ContentValues();
			e.put("calendar_id", (Integer) row[0]);
			e.put("title", (String) row[1]);
			e.put("dtstart", (Long) row[2]);
			e.put("dtend", (Long) row[2] + hour);
			resolver.insert(phoneEvents, e);
		}
		assertTrue(CalendarSync.hasCalendars(app));

		run(AlarmType.UpdateCalendar);
		assertEquals(List.of("Call mum", "Ann's birthday"), events());
		assertFalse(Tab.events.isLocked);

		ContentValues off = new ContentValues();
		off.put("enabled", 0);
		// Disabling Birthdays in the app's calendar table and refreshing drops its event.
		resolver.update(DBProvider.calendarsUri, off, "title = ?", new String[] { "Birthdays" });
		CalendarSync.refreshAll(app);
		assertEquals(List.of("Call mum"), events());
	}

	@Test
	public void pruneDropsEndedEventsAndSchedulesTheNextEnd() {
		run(AlarmType.UpdateCalendar);
		ContentValues ended = new ContentValues();
		ended.put("title", "Ended");
		// An event that ended long ago is added among the synced ones.
		ended.put("startTime", "2000-01-01T10:00:00.000Z");
		ended.put("endTime", "2000-01-01T11:00:00.000Z");
		ended.put("daystart", 0);
		resolver.insert(DBProvider.eventsUri, ended);

		run(AlarmType.Prune);

		assertEquals(List.of("Dentist", "Team lunch", "Street party"), events());
		Cursor c = resolver.query(DBProvider.eventsUri, null, "title = 'Dentist'", null, null);
		c.moveToFirst();
		long dentistEnd = millis(c.getString(c.getColumnIndex("endTime")));
		c.close();
		// Prune removes it, and the next Prune alarm is set for Dentist's end time, read back from
		// its row and converted with millis.
		assertEquals(dentistEnd, alarm(AlarmType.Prune).triggerAtTime);
	}

	// --- Reader ---

	@Test
	public void readerSyncStoresTheUnreadEntries() {
		// The Reader credentials are stored separately from the main account.
		Prefs.prefs.edit().putString("reader_name", "ann@example.com").putString("reader_password", "s3cret").commit();
		run(AlarmType.UpdateFeeds);

		assertEquals(List.of("Unread post"), titles(DBProvider.rssFeedUri, null));
		assertFalse(FeedUpdater.isAuthError());

		Prefs.prefs.edit().putString("reader_password", "wrong").commit();
		run(AlarmType.UpdateFeeds);
		assertTrue(FeedUpdater.isAuthError());
		// A later sync with a wrong password sets the auth error but keeps the entries already
		// stored.
		assertEquals(List.of("Unread post"), titles(DBProvider.rssFeedUri, null));
	}

	// --- Twitter ---

	@Test
	public void twitterConnectStoresTheAccessTokenAndSchedulesTweets() throws Exception {
		assertTrue(Prefs.needsTwitterLogin());
		Prefs screen = Robolectric.buildActivity(Prefs.class).setup().get();
		// Ticking the preference opens the Twitter authorization dialog; dialog stays null if none
		// was shown.
		screen.findPreference("show_twitter_tab").performClick(screen.getPreferenceScreen());
		ShadowLooper.idleMainLooper();
		TwitterAuthDialog dialog = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof TwitterAuthDialog)
				dialog = (TwitterAuthDialog) d;
		WebView web = (WebView) dialog.findViewById(ViewIds.webView);

		// The user approves on the authorize page, which sends the browser to the callback.
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		page.setInstanceFollowRedirects(false);
		String callback = page.getHeaderField("Location");
		// The dialog's WebViewClient must handle the callback itself, returning true.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback));
		ShadowLooper.idleMainLooper();

		assertFalse(Prefs.needsTwitterLogin());
		assertTrue(((CheckBoxPreference) screen.findPreference("show_twitter_tab")).isChecked());
		assertNotNull(Prefs.prefs.getString("user_secret", null));
		// After connecting, the secret is stored, the preference is checked and tweet updates are
		// scheduled.
		assertNotNull(alarm(AlarmType.UpdateTweets));
	}

	@Test
	public void twitterConnectWithoutNetworkSaysItFailedAndCloses() {
		Prefs screen = Robolectric.buildActivity(Prefs.class).setup().get();
		// Only the click runs offline; the toast and the closed dialogs follow once the looper is
		// idled.
		offline(() -> screen.findPreference("show_twitter_tab").performClick(screen.getPreferenceScreen()));
		ShadowLooper.idleMainLooper();

		assertEquals(app.getString(StringIds.twitterAuthFailed), ShadowToast.getTextOfLatestToast());
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d.isShowing());
		assertFalse(((CheckBoxPreference) screen.findPreference("show_twitter_tab")).isChecked());
	}

	@Test
	public void twitterTimelineFillsTheTabAndABadTokenIsAnAuthError() {
		// The token and secret must match what the server issued for the timeline request to
		// succeed.
		Prefs.prefs.edit().putBoolean("show_twitter_tab", true).putString("user_token", "issued-token")
				.putString("user_secret", "issued-secret").commit();
		run(AlarmType.UpdateTweets);

		assertEquals(List.of("Hello world", "Second tweet"), titles(DBProvider.twitterFeedUri, null));
		assertFalse(Tab.tweets.isLocked);
		assertTrue(Tab.tweets.getLastUpdate() > 0);

		Prefs.prefs.edit().putString("user_secret", "other").commit();
		run(AlarmType.UpdateTweets);
		assertTrue(TwitterUpdater.isAuthError());
		// With a wrong secret the job reports an auth error and keeps the two stored tweets.
		assertEquals(2, titles(DBProvider.twitterFeedUri, null).size());
	}

	// --- Facebook ---

	@Test
	public void facebookConnectSavesTheSessionAndDisconnectEndsIt() throws Exception {
		Prefs screen = Robolectric.buildActivity(Prefs.class).setup().get();
		screen.findPreference("show_facebook_tab").performClick(screen.getPreferenceScreen());
		// The login activity the preference starts for a result is answered with RESULT_OK and an
		// access token.
		IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(32665, login.requestCode);
		shadowOf(screen).receiveResult(login.intent, Activity.RESULT_OK,
				new Intent().putExtra("access_token", "fb-token").putExtra("expires_in", "0"));
		ShadowLooper.idleMainLooper();

		assertEquals("fb-token", app.getSharedPreferences("facebook-session", 0).getString("access_token", null));
		assertTrue(((CheckBoxPreference) screen.findPreference("show_facebook_tab")).isChecked());
		assertNotNull(alarm(AlarmType.UpdateFB));

		// A second click disconnects. The session is ended off the main thread, so the test polls
		// up to 50 times at 100 ms, and the update alarm must be gone.
		screen.findPreference("show_facebook_tab").performClick(screen.getPreferenceScreen());
		for (int i = 0; i < 50 && Prefs.getFacebookClient().isSessionValid(); i++)
			Thread.sleep(100);
		assertFalse(Prefs.getFacebookClient().isSessionValid());
		assertNull(alarm(AlarmType.UpdateFB));
	}

	@Test
	public void facebookFeedStoresPostsAndABadTokenAsksToReconnect() throws Exception {
		app.getSharedPreferences("facebook-session", 0).edit().putString("access_token", "fb-token").commit();
		run(AlarmType.UpdateFB);
		// Posts are written by a background thread, hence awaitTitles.
		assertEquals(List.of("Nice day"), awaitTitles(DBProvider.facebookFeedUri, 1));

		app.getSharedPreferences("facebook-session", 0).edit().putString("access_token", "stale").commit();
		// A refresh with a stale token starts the Reconnect activity from a background thread, so
		// the test polls for it.
		Tab.fb.refresh();
		Intent next = null;
		for (int i = 0; i < 50 && (next = shadowOf(app).getNextStartedActivity()) == null; i++)
			Thread.sleep(100);
		assertEquals(FBReader.Reconnect.class.getName(), next.getComponent().getClassName());
	}

	// --- Google Voice ---

	@Test
	public void voiceSyncStoresUnreadTextsAndAnEmptyInboxClearsThem() throws Exception {
		Prefs.prefs.edit().putBoolean("show_gv", true).putString("gv_name", "ann@example.com")
				.putString("gv_password", "s3cret").commit();
		// Stores the one unread text in the server data as a gvText row with its body and sender.
		run(AlarmType.UpdateGV);
		assertEquals(AuthError.NoError, GoogleVoiceUpdater.getLastError());
		Cursor c = resolver.query(DBProvider.smsUri, null, "type = 'gvText'", null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("Running late", c.getString(c.getColumnIndex("body")));
		assertEquals("Bob", c.getString(c.getColumnIndex("person")));
		c.close();

		// A copy of the data without the account's voice entry is served next. The following sync
		// must succeed with no error and clear the stored texts.
		JSONObject data = new JSONObject(new String(Files.readAllBytes(DATA.toPath()), "UTF-8"));
		data.getJSONObject("accounts").getJSONObject("ann@example.com").remove("voice");
		File empty = File.createTempFile("data", ".json");
		FileWriter out = new FileWriter(empty);
		out.write(data.toString());
		out.close();
		StandInServer.start(empty);
		run(AlarmType.UpdateGV);
		assertEquals(AuthError.NoError, GoogleVoiceUpdater.getLastError());
		assertEquals(0, resolver.query(DBProvider.smsUri, null, "type = 'gvText'", null, null).getCount());
	}

	@Test
	public void voiceWrongPasswordShowsTheAuthError() {
		Prefs.prefs.edit().putBoolean("show_gv", true).putString("gv_name", "ann@example.com")
				.putString("gv_password", "wrong").commit();
		run(AlarmType.UpdateGV);
		assertEquals(AuthError.BadAuthentication, GoogleVoiceUpdater.getLastError());

		// After the failed sync, showAuthError shows the badAuthentication message as a toast.
		AuthHelper.showAuthError(app);
		assertEquals(app.getString(StringIds.badAuthentication), ShadowToast.getTextOfLatestToast());
	}
}
