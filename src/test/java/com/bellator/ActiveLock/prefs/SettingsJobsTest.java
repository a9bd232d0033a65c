/*
 * Drives the settings screens through Robolectric the way a user would. Each test opens Prefs, or
 * CalendarPrefs, Reorder or IconPickerActivity. It clicks or enters values through the helpers,
 * then checks the stored SharedPreferences values, scheduled alarms, started services, toasts and
 * dialogs. Every helper that acts also idles the main looper, so posted work and dialog callbacks
 * have run before an assertion reads state. setUp resets the statics in Prefs and App before each
 * test because they outlive one test's application. Alarms are told apart by the action of each
 * scheduled PendingIntent's saved intent.
 */
package com.bellator.ActiveLock.prefs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.R;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.adapter.EmailAdapter;
import com.bellator.ActiveLock.data.AlarmType;
import com.bellator.ActiveLock.data.DBProvider;
import com.bellator.ActiveLock.lockscreen.ActiveLockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The settings jobs, each run from the settings screen as a user would. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// static state an earlier test's application left behind
		Prefs.appContext = null;
		// initDefaults runs only after appContext is cleared, so it works against this test's
		// application.
		Prefs.initDefaults(app);
		// Visible ads mark the unlicensed state, so every test starts unlicensed. Tests that need
		// the paid path set GONE themselves.
		App.adVisibility = View.VISIBLE;
	}

	// --- helpers ---

	Prefs openPrefs() {
		// setup() runs the create, start and resume lifecycle, so the returned activity already
		// has its preference screen and listeners in place.
		return Robolectric.buildActivity(Prefs.class).setup().get();
	}

	static void click(PreferenceActivity a, String key) {
		// Passing the screen runs the preference's own click handling, so a checkbox toggles and
		// its listeners fire. Idling afterwards lets any dialog it opens appear before the caller
		// looks for it.
		a.findPreference(key).performClick(a.getPreferenceScreen());
		idle();
	}

	static boolean checked(PreferenceActivity a, String key) {
		return ((CheckBoxPreference) a.findPreference(key)).isChecked();
	}

	/** What a list or text dialog does with a value the user enters. */
	static boolean enter(PreferenceActivity a, String key, String value) {
		Preference p = a.findPreference(key);
		// Calls the change listener directly, as the dialog would, and returns at once on refusal,
		// so a rejected value is never written. Every key passed here must have a listener set, or
		// this line throws NullPointerException.
		if (!p.getOnPreferenceChangeListener().onPreferenceChange(p, value)) return false;
		// Only after approval is the value set on the preference, which writes it to the stored
		// preferences, as a dialog does after OK.
		if (p instanceof ListPreference) ((ListPreference) p).setValue(value);
		else ((EditTextPreference) p).setText(value);
		idle();
		return true;
	}

	static AlertDialog dialog() {
		// Returns the most recently shown AlertDialog, so a call right after a click sees the
		// dialog that click opened.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(int button) {
		// The button constant, such as AlertDialog.BUTTON_POSITIVE, picks the button of the latest
		// dialog. Idling afterwards lets its handler's effects be seen.
		dialog().getButton(button).performClick();
		idle();
	}

	static void idle() {
		// Runs everything queued on the main looper now. Without it, posted callbacks would not
		// have run when the assertion reads state.
		ShadowLooper.idleMainLooper();
	}

	ScheduledAlarm alarm(AlarmType type) {
		// Scans every alarm on the shadow AlarmManager and returns the first whose intent action
		// equals type.toString(). Null means no alarm of that type is scheduled, which is how the
		// tests check a cancel.
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			if (type.toString().equals(shadowOf(a.operation).getSavedIntent().getAction())) return a;
		}
		return null;
	}

	void setAlarm(AlarmType type) {
		((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.set(AlarmManager.ELAPSED_REALTIME, 1000, type.createIntent());
	}

	/** Puts an app with a launcher activity on the device. */
	void install(String pkg, int versionCode, String label) {
		// Registers the package first, then a launcher ResolveInfo, so a MAIN/LAUNCHER query
		// limited to pkg finds an activity named pkg + ".Main" with the given label. The tasks
		// test installs one package twice with a higher versionCode to stand for an upgrade.
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.versionCode = versionCode;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(pi);
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = pkg;
		ri.activityInfo.name = pkg + ".Main";
		ri.activityInfo.applicationInfo = pi.applicationInfo;
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), ri);
	}

	boolean startedLockService() {
		// Each call removes the started-service intents it reads, so a later call sees only the
		// ones not yet read. It returns true at the first ActiveLockService intent.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			if (ActiveLockService.class.getName().equals(i.getComponent().getClassName())) return true;
		}
		return false;
	}

	static String toast() {
		// String.valueOf turns a missing toast into the text "null", so callers compare plain
		// strings.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	// --- jobs ---

	@Test
	public void openSettingsFillsTaskAndAppSummaries() {
		Prefs p = openPrefs();
		// With nothing stored, the task summary names the default provider and the external-app
		// summary reports that no app is chosen.
		assertEquals("Task app: Astrid", p.findPreference("show_tasks_tab").getSummary().toString());
		assertEquals("Opens Gmail messages\nLaunches: no app selected",
				p.findPreference("gmail_app").getSummary().toString());
		// the defaults the code reads are what the screen shows
		assertTrue(checked(p, "show_sms_tab"));
		assertFalse(checked(p, "show_gv"));
		assertEquals("4", ((EditTextPreference) p.findPreference("max_lines.email")).getText());
	}

	@Test
	public void tabTogglesScheduleAndCancelTheirUpdates() {
		Prefs p = openPrefs();
		// The email tab starts checked, so one click unchecks it and must cancel the UpdateEmail
		// alarm set here. The feed tab is clicked off and back on, and the second click schedules
		// UpdateFeeds every 60 × 60000 = 3,600,000 ms.
		setAlarm(AlarmType.UpdateEmail);
		click(p, "show_email_tab");
		assertFalse(checked(p, "show_email_tab"));
		assertNull(alarm(AlarmType.UpdateEmail));

		click(p, "show_feed_tab");
		assertNull(alarm(AlarmType.UpdateFeeds));
		click(p, "show_feed_tab");
		assertTrue(checked(p, "show_feed_tab"));
		assertEquals(60 * 60000L, alarm(AlarmType.UpdateFeeds).interval);
	}

	@Test
	public void voiceTextsAskForConfirmation() {
		Prefs p = openPrefs();
		// Checking the box only opens a confirmation, so the box stays off until the positive
		// button is pressed. That press schedules UpdateGV every 3 × 60000 = 180,000 ms.
		// Unchecking asks nothing and cancels the alarm.
		click(p, "show_gv");
		assertFalse(checked(p, "show_gv"));
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(checked(p, "show_gv"));
		assertEquals(3 * 60000L, alarm(AlarmType.UpdateGV).interval);
		click(p, "show_gv");
		assertFalse(checked(p, "show_gv"));
		assertNull(alarm(AlarmType.UpdateGV));
	}

	@Test
	public void updateIntervalReschedulesInMinutes() {
		Prefs p = openPrefs();
		// The value is read as minutes: "15" becomes a repeat of 15 × 60000 = 900,000 ms, and the
		// preference keeps the string "15".
		assertTrue(enter(p, "tweet_frequency", "15"));
		assertEquals(15 * 60000L, alarm(AlarmType.UpdateTweets).interval);
		assertEquals("15", Prefs.prefs.getString("tweet_frequency", null));
	}

	@Test
	public void credentialsDialogSavesPickedAccountAndSchedulesUpdate() {
		ContentValues cv = new ContentValues();
		cv.put("username", "ann@example.com");
		cv.put("password", "secret");
		cv.put("account_type", "gmail");
		// The inserted account gives the credentials dialog's account picker an entry, and picking
		// item 0 fills the password field from it.
		android.net.Uri account = app.getContentResolver().insert(DBProvider.accountsUri, cv);
		Prefs p = openPrefs();
		click(p, "reader_creds");
		// creds is kept in a variable because the picker list opened next becomes the latest
		// dialog.
		AlertDialog creds = dialog();
		creds.findViewById(R.id.pick_account).performClick();
		idle();
		shadowOf(dialog()).clickOnItem(0);
		idle();
		assertEquals("secret", ((EditText) creds.findViewById(R.id.password)).getText().toString());
		((EditText) creds.findViewById(R.id.username)).setText(" bob@example.com ");
		// OK saves both fields and also schedules the feed update.
		creds.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("bob@example.com", Prefs.prefs.getString("reader_name", null));
		assertEquals("secret", Prefs.prefs.getString("reader_password", null));
		assertNotNull(alarm(AlarmType.UpdateFeeds));
		app.getContentResolver().delete(DBProvider.accountsUri, "_id = ?", new String[] { account.toString() });
	}

	@Test
	public void previewLinesTakeNumbersOnly() {
		Prefs p = openPrefs();
		// An accepted number is pushed to EmailAdapter.maxLines at once. "six" is refused by the
		// listener, so the static and the stored "6" stay as they were.
		assertTrue(enter(p, "max_lines.email", "6"));
		assertEquals(6, EmailAdapter.maxLines);
		assertFalse(enter(p, "max_lines.email", "six"));
		assertEquals(6, EmailAdapter.maxLines);
		assertEquals("6", Prefs.prefs.getString("max_lines.email", null));
	}

	@Test
	public void notifyingStoresTheDefaultSoundOnlyWhenNoneIsSet() {
		Prefs p = openPrefs();
		// A sound is already stored for SMS, so enabling its notification must keep it. Email has
		// none stored and so receives the system default notification URI.
		Prefs.prefs.edit().putString("sms_ringtone", "content://media/internal/audio/media/7").commit();
		click(p, "notify_email");
		click(p, "notify_sms");
		assertTrue(checked(p, "notify_email"));
		assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI.toString(),
				Prefs.prefs.getString("email_ringtone", null));
		assertEquals("content://media/internal/audio/media/7", Prefs.prefs.getString("sms_ringtone", null));
	}

	@Test
	public void proOnlyOptionsAreRefusedWhileUnlicensed() {
		Prefs p = openPrefs();
		// While ads are visible, each pro-only option stays unchecked and unsaved when clicked.
		// The toast checked after the loop is the last one shown.
		for (String key : new String[] { "scroll_if_possible", "icon_only_launches", "section_press_launches_app" }) {
			click(p, key);
			assertFalse(key, checked(p, key));
			assertFalse(key, Prefs.prefs.getBoolean(key, false));
		}
		assertEquals(app.getString(R.string.proOnlyLaunchOption), toast());
		App.adVisibility = View.GONE; // paid, set from test code only
		// With ads gone, the same click is accepted and written to the stored preferences.
		click(p, "icon_only_launches");
		assertTrue(Prefs.prefs.getBoolean("icon_only_launches", false));
	}

	@Test
	public void lockModesExcludeEachOtherAndStartTheService() {
		Prefs p = openPrefs();
		// Turning one lock mode on starts ActiveLockService. The other mode is then refused with a
		// toast and starts nothing, so the two cannot be on together.
		click(p, "run_when_locked");
		assertTrue(checked(p, "run_when_locked"));
		assertTrue(startedLockService());
		click(p, "landing_pad");
		assertFalse(checked(p, "landing_pad"));
		assertEquals(app.getString(R.string.otherServiceOptionEnabled), toast());
		assertFalse(startedLockService());
	}

	@Test
	public void summaryTabsAreChosenAndCleared() {
		Prefs p = openPrefs();
		click(p, "choose_summary_tabs");
		// Items are found by title, so the test does not depend on the chooser's order. Picking
		// sms and confirming enables its summary and leaves calls off.
		java.util.List<CharSequence> items = java.util.Arrays.asList(shadowOf(dialog()).getItems());
		shadowOf(dialog()).clickOnItem(items.indexOf(Tab.sms.getTitle()));
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(Tab.sms.isSummaryEnabled());
		assertFalse(Tab.calls.isSummaryEnabled());

		// Unchecking show_summary clears the chosen summary tabs, as sms shows.
		click(p, "show_summary");
		assertFalse(Tab.sms.isSummaryEnabled());

		// confirming with nothing chosen turns the summary off
		click(p, "show_summary");
		press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(checked(p, "show_summary"));
		assertEquals(app.getString(R.string.noTabSelected), toast());
	}

	@Test
	public void reorderMovesATabAndResetRestoresTheDefault() {
		ActivityController<Reorder> c = Robolectric.buildActivity(Reorder.class).setup();
		Reorder r = c.get();
		// expected is the order after the first tab moves to third place. For tabs a, b, c it is
		// "b,c,a,", produced by the clicks on row 0 then row 2.
		String expected = r.tabs.get(1) + "," + r.tabs.get(2) + "," + r.tabs.get(0) + ",";
		assertEquals(Tab.owner, r.tabs.get(0));
		shadowOf(r.getListView()).performItemClick(0);
		shadowOf(r.getListView()).performItemClick(2);
		// The order is written when the activity pauses. The stored string goes on with the
		// remaining tabs, hence startsWith.
		c.pause();
		String order = Prefs.prefs.getString("TabsInOrderSummary", "");
		assertTrue(order, order.startsWith(expected));

		c.resume();
		// Reset, pressed on the resumed screen, brings back the Tab.values() order.
		c.get().findViewById(R.id.reset).performClick();
		assertArrayEquals(Tab.values(), Tab.getTabsInOrder(true));
	}

	@Test
	public void tabIconIsPickedOrMissingPickerIsReported() throws Exception {
		Prefs p = openPrefs();
		// Item 1 of the icon dialog starts IconPickerActivity, which asks another activity for a
		// result. An OK result with a Bitmap extra "icon" is saved to a private file named "icon_"
		// plus the key, and the preference stores that file name.
		click(p, "custom_icon.sms");
		shadowOf(dialog()).clickOnItem(1);
		Intent started = shadowOf(p).getNextStartedActivity();
		assertEquals(IconPickerActivity.class.getName(), started.getComponent().getClassName());

		IconPickerActivity picker = Robolectric.buildActivity(IconPickerActivity.class, started).setup().get();
		IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
		Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("icon", icon));
		assertEquals("icon_custom_icon.sms", Prefs.prefs.getString("custom_icon.sms", null));
		assertTrue(app.getFileStreamPath("icon_custom_icon.sms").length() > 0);
		assertTrue(picker.isFinishing());

		// checkActivities(true) makes starting an activity that nothing resolves throw. The
		// picker's request then fails, so it shows the missing-picker toast and finishes.
		shadowOf(app).checkActivities(true);
		IconPickerActivity missing = Robolectric.buildActivity(IconPickerActivity.class, started).setup().get();
		assertEquals(app.getString(R.string.adwIconPickerMissing), toast());
		assertTrue(missing.isFinishing());

		click(p, "custom_icon.sms");
		// Item 4 of the same dialog removes the stored custom icon.
		shadowOf(dialog()).clickOnItem(4);
		assertFalse(Prefs.prefs.contains("custom_icon.sms"));
	}

	@Test
	public void taskProviderInstalledOrMissing() {
		Prefs p = openPrefs();
		// no task app: the chooser stores the pick and offers the app
		click(p, "show_tasks_tab");
		// Item 1 is stored as the provider even though its app is missing. The box stays off, and
		// a dialog offers the app by its display name.
		shadowOf(dialog()).clickOnItem(1);
		assertEquals("DGT_GTD", Prefs.prefs.getString("task_provider", null));
		assertFalse(checked(p, "show_tasks_tab"));
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("DGT GTD"));

		// app present but the add-on too old: the add-on is offered and the box stays off
		install("com.dg.gtd.android.lite", 1, "DGT");
		// An add-on at versionCode 10 counts as too old, so the add-on dialog is shown instead of
		// checking the box.
		install("com.bellator.tasksaddon", 10, "Tasks add-on");
		click(p, "show_tasks_tab");
		assertFalse(checked(p, "show_tasks_tab"));
		assertEquals(app.getString(R.string.tasks_addon_title), shadowOf(dialog()).getTitle().toString());

		// versionCode 11 is accepted, so the box checks and the summary names the chosen provider.
		install("com.bellator.tasksaddon", 11, "Tasks add-on");
		click(p, "show_tasks_tab");
		assertTrue(checked(p, "show_tasks_tab"));
		assertEquals("Task app: DGT GTD", p.findPreference("show_tasks_tab").getSummary().toString());

		// a stored value no provider knows falls back to the default
		Prefs.prefs.edit().putString("task_provider", "gone").commit();
		assertEquals(TaskProvider.Astrid, TaskProvider.getCurrent());
	}

	@Test
	public void taskLimitRefusesZero() {
		Prefs p = openPrefs();
		// Zero is refused with the invalid_interval toast and nothing is stored. "25" is accepted
		// and stored as a string.
		assertFalse(enter(p, "task_limit", "0"));
		assertEquals(app.getString(R.string.invalid_interval), toast());
		assertTrue(enter(p, "task_limit", "25"));
		assertEquals("25", Prefs.prefs.getString("task_limit", null));
	}

	@Test
	public void externalAppChoiceIsStoredAndShown() {
		install("com.example.mail", 1, "Example Mail");
		Prefs p = openPrefs();
		// The click starts an ACTION_PICK_ACTIVITY request whose request code is the ExternalApp
		// ordinal. The returned component is stored flattened as package/class, and the summary
		// ends with the app's label.
		click(p, "k9_app");
		IntentForResult request = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK_ACTIVITY, request.intent.getAction());
		assertEquals(ExternalApp.k9_app.ordinal(), request.requestCode);
		shadowOf(p).receiveResult(request.intent, Activity.RESULT_OK,
				new Intent().setComponent(new ComponentName("com.example.mail", "com.example.mail.Main")));
		assertEquals("com.example.mail/com.example.mail.Main", Prefs.prefs.getString("k9_app", null));
		assertTrue(p.findPreference("k9_app").getSummary().toString().endsWith("Launches: Example Mail"));
		assertEquals("com.example.mail", ExternalApp.k9_app.getLaunchIntent().getComponent().getPackageName());
	}

	@Test
	public void calendarOptionsResyncOnDoneAndHideTheTab() {
		// contact_google is on and one calendar row exists, so the chooser has an item. Confirming
		// it schedules UpdateCalendar.
		Prefs.prefs.edit().putBoolean("contact_google", true).commit();
		ContentValues cv = new ContentValues();
		cv.put("title", "Home");
		app.getContentResolver().insert(DBProvider.calendarsUri, cv);
		CalendarPrefs p = Robolectric.buildActivity(CalendarPrefs.class).setup().get();
		click(p, "choose_calendars");
		press(AlertDialog.BUTTON_POSITIVE);
		// The calendar row is removed right after the confirm. The alarm check that follows
		// depends only on that earlier confirm.
		app.getContentResolver().delete(DBProvider.calendarsUri, null, null);
		assertNotNull(alarm(AlarmType.UpdateCalendar));

		// Hiding the event tab cancels the calendar update.
		click(p, "show_event_tab");
		assertFalse(checked(p, "show_event_tab"));
		assertNull(alarm(AlarmType.UpdateCalendar));
	}
}
