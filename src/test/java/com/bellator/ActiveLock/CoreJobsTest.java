package com.bellator.ActiveLock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bellator.ActiveLock.lockscreen.ActiveLockService;
import com.bellator.ActiveLock.lockscreen.PauseMediator;
import com.bellator.ActiveLock.lockscreen.Unlock;
import com.bellator.ActiveLock.lockscreen.UserPresentReceiver;
import com.bellator.ActiveLock.prefs.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The lock-screen and core jobs, each run from the dashboard or the lock-screen entry points. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
	Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		device.Devices.register();
		shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY, true);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Statics outlive the application Robolectric makes for each test: bind them to this one
		Prefs.appContext = null;
		Prefs.initDefaults(app);
		App.appContext = app;
		Prefs.prefs.edit().putBoolean("gettingStarted", false).putBoolean("show_dialer_tab", true).commit();
		ActiveLock.locked = false;
		ActiveLock.running = false;
		ActiveLock.preloadEnabled = false;
		App.adVisibility = View.VISIBLE;
		PauseMediator.paused = false;
		UserPresentReceiver.resumeIntent = null;
		java.lang.reflect.Field registered = PauseMediator.class.getDeclaredField("registered");
		registered.setAccessible(true);
		registered.set(null, null);
	}

	static void idle() {
		ShadowLooper.idleMainLooper();
	}

	ActivityController<ActiveLock> controller;

	ActiveLock open(Intent intent) {
		controller = Robolectric.buildActivity(ActiveLock.class, intent).setup();
		idle();
		return controller.get();
	}

	ActiveLock openLocked() {
		Prefs.prefs.edit().putBoolean("run_when_locked", true).commit();
		return open(new Intent(app, ActiveLock.class).setAction("FromStart"));
	}

	Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	void missedCall() {
		ContentValues call = new ContentValues();
		call.put(CallLog.Calls.NUMBER, "5551234");
		call.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
		call.put(CallLog.Calls.NEW, 1);
		call.put(CallLog.Calls.DATE, System.currentTimeMillis() + 1);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
	}

	ShadowAlarmManager.ScheduledAlarm alarm(String action) {
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms())
			if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) return a;
		return null;
	}

	KeyguardManager keyguard() {
		return (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
	}

	@Test
	public void dashboardShowsHeaderSummaryAndTabs() {
		missedCall();
		Prefs.prefs.edit().putString("if_found", "5551234").putBoolean("show_dialer_tab.summary", true).commit();
		ActiveLock lock = open(null);
		assertFalse(lock.isFinishing());
		assertTrue(((TextView) lock.findViewById(R.id.phoneNumber)).getText().toString().startsWith("If found, please call"));
		ListView summary = (ListView) lock.findViewById(R.id.tabList);
		assertEquals(1, summary.getAdapter().getCount());
		// a tab shown in the summary leaves the tab bar; the others stay
		assertEquals(View.GONE, lock.findViewById(R.id.callsTab).getVisibility());
		assertEquals(View.VISIBLE, lock.findViewById(R.id.smsTab).getVisibility());
		assertEquals(View.VISIBLE, lock.findViewById(R.id.ownerButton).getVisibility());
		assertEquals(View.VISIBLE, lock.adView.getVisibility());

		// a summary row opens its tab's panel
		summary.performItemClick(summary.getChildAt(0), 0, 0);
		idle();
		assertEquals(lock.tabNavigator.tabStates[Tab.calls.ordinal()].panelIndex, lock.animator.getDisplayedChild());
	}

	@Test
	public void firstRunOpensWizardOrOffersRestore() throws Exception {
		Prefs.prefs.edit().putBoolean("gettingStarted", true).commit();
		ActiveLock lock = open(null);
		assertTrue(lock.isFinishing());
		assertEquals(GettingStarted.class.getName(), next().getComponent().getClassName());

		File dir = new File(android.os.Environment.getExternalStorageDirectory(), "com.bellator.ExecAssist.backup");
		dir.mkdirs();
		new File(dir, "prefs.crypt").createNewFile();
		new File(dir, "db.crypt").createNewFile();
		lock = open(null);
		assertFalse(lock.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(app.getString(R.string.checkingBackup),
				shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
	}

	@Test
	public void wizardModePageStoresChoiceAndMovesOn() {
		GettingStarted page = Robolectric.buildActivity(GettingStarted.class,
				new Intent(app, GettingStarted.class).setAction("Mode")).setup().get();
		((RadioGroup) page.findViewById(R.id.lockModeGroup)).check(R.id.runWhenLockedOption);
		page.findViewById(R.id.nextButton).performClick();
		assertTrue(Prefs.isRunWhenLocked(app));
		assertFalse(Prefs.isLandingPad(app));
		assertEquals("IfFound", next().getAction());
		assertTrue(page.isFinishing());
	}

	@Test
	public void screenOffStartsLockScreenWhenRunWhenLocked() {
		Prefs.prefs.edit().putBoolean("run_when_locked", true).commit();
		Robolectric.buildService(ActiveLockService.class).create();
		// no keyguard, nothing to cover
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertNull(next());
		shadowOf(keyguard()).setinRestrictedInputMode(true);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		Intent start = next();
		assertEquals("RUN_LOCKED", start.getAction());

		ActiveLock lock = open(start);
		assertTrue(ActiveLock.locked);
		assertEquals(View.VISIBLE, lock.findViewById(R.id.titlebar).getVisibility());
		// the screen coming on starts no second one
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		assertNull(next());
	}

	@Test
	public void relaunchedScreenOutlivesTheOldOneAndPauseUndoesResume() {
		missedCall();
		// a relaunch: the new screen comes up before the old one is destroyed
		ActivityController<ActiveLock> old = Robolectric.buildActivity(ActiveLock.class).setup().pause();
		ActiveLock lock = open(null);
		lock.findViewById(R.id.callsTab).performClick();
		idle();
		old.stop().destroy();
		assertEquals(lock, ActiveLock.instance);
		assertTrue(ActiveLock.running);
		assertFalse(lock.missedCallsAdapter.getCursor().isClosed());

		int observers = lock.tabObservers.size();
		java.util.List<Runnable> queued = new java.util.ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(queued::add);
		controller.pause().resume();
		assertEquals(observers, lock.tabObservers.size());
		controller.pause();
		// the refresh the resume started is cancelled by the pause
		Prefs.prefs.edit().putBoolean("show_sms_tab.summary", true).commit();
		for (Runnable r : queued) r.run();
		idle();
		assertEquals(0, ((ListView) lock.findViewById(R.id.tabList)).getAdapter().getCount());
	}

	@Test
	public void landingPadStartsUnlockedAndParkedIntentRunsWhenUserPresent() {
		Prefs.prefs.edit().putBoolean("landing_pad", true).commit();
		Robolectric.buildService(ActiveLockService.class).create();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		open(next());
		assertFalse(ActiveLock.locked);

		UserPresentReceiver.resumeIntent = new Intent(Intent.ACTION_DIAL);
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle();
		assertEquals(Intent.ACTION_DIAL, next().getAction());
		assertNull(UserPresentReceiver.resumeIntent);
		assertNull(next());
	}

	@Test
	public void slidingTheSliderUnlocks() {
		ActiveLock lock = open(null);
		MySlider slider = (MySlider) lock.findViewById(R.id.unlockSlider);
		int w = slider.getWidth(), y = slider.getHeight() / 2;
		assertTrue(w > 0);
		slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		assertFalse(lock.isFinishing());
		slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, w, y, 0));
		assertTrue(lock.isFinishing());
	}

	@Test
	public void backOverSecureKeyguardGoesThroughUnlock() {
		ActiveLock lock = openLocked();
		shadowOf(keyguard()).setinRestrictedInputMode(true);
		lock.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Unlock.class.getName(), next().getComponent().getClassName());
		assertTrue(lock.isFinishing());

		// an app chosen over the keyguard is parked until Unlock has the keyguard dismissed
		lock = openLocked();
		lock.unlockAndLaunch(new Intent(Intent.ACTION_DIAL));
		assertEquals(Intent.ACTION_DIAL, UserPresentReceiver.resumeIntent.getAction());
		next();
		shadowOf(keyguard()).setKeyguardLocked(true);
		Unlock unlock = Robolectric.buildActivity(Unlock.class).setup().get();
		assertNull(next());
		shadowOf(keyguard()).setKeyguardLocked(false);
		assertEquals(Intent.ACTION_DIAL, next().getAction());
		assertNull(UserPresentReceiver.resumeIntent);
		assertTrue(unlock.isFinishing());
	}

	@Test
	public void tabsSwitchPanels() {
		ActiveLock lock = open(null);
		lock.findViewById(R.id.callsTab).performClick();
		idle();
		FeatureItem calls = lock.tabNavigator.tabStates[Tab.calls.ordinal()];
		assertNotNull(calls.panel);
		assertTrue(calls.panelIndex > 0);
		assertEquals(calls.panelIndex, lock.animator.getDisplayedChild());
		lock.findViewById(R.id.ownerButton).performClick();
		assertEquals(0, lock.animator.getDisplayedChild());
	}

	@Test
	public void panelArrowsSelectTheNextAndPreviousTab() {
		missedCall();
		Prefs.prefs.edit().putBoolean("show_dialer_tab.summary", true).commit();
		ActiveLock lock = open(null);
		ListView summary = (ListView) lock.findViewById(R.id.tabList);
		summary.performItemClick(summary.getChildAt(0), 0, 0);
		idle();
		// the calls button is hidden, so its panel shows the arrows
		View panel = lock.animator.getCurrentView();
		assertTrue(panel.findViewById(R.id.nextTabButton).isShown());
		panel.findViewById(R.id.nextTabButton).performClick();
		idle();
		assertEquals(lock.tabNavigator.tabStates[Tab.events.ordinal()].panelIndex, lock.animator.getDisplayedChild());
		summary.performItemClick(summary.getChildAt(0), 0, 0);
		idle();
		panel.findViewById(R.id.prevTabButton).performClick();
		assertEquals(0, lock.animator.getDisplayedChild());
	}

	@Test
	public void hiddenTabsSaySoWhileLockedAndAFailedShortcutIsNamedApart() {
		Prefs.prefs.edit().putBoolean("check_sms", false).putBoolean("check_email", false).putBoolean("check_feeds", false)
				.putBoolean("check_tweets", false).putBoolean("check_fb", false).putString("shortcuts", "com.example.gone/.Main,").commit();
		ActiveLock lock = openLocked();
		assertTrue(ShadowToast.showedToast(app.getString(R.string.shortcutRestoreFailed) + " com.example.gone/.Main"));
		for (int id : new int[] { R.id.smsTab, R.id.emailTab, R.id.feedsTab, R.id.tweetsTab, R.id.facebookTab }) {
			lock.findViewById(id).performClick();
			assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" hidden while locked."));
		}
	}

	@Test
	public void retappingTabOpensItsAppAfterConfirmationWhileLocked() {
		ActiveLock lock = openLocked();
		View calls = lock.findViewById(R.id.callsTab);
		calls.performClick();
		calls.performClick();
		idle();
		assertNull(next());
		android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Intent.ACTION_DIAL, next().getAction());
		assertTrue(lock.isFinishing());
	}

	@Test
	public void ownerLaunchDialogClosesItselfWhileLocked() {
		ActiveLock lock = openLocked();
		lock.findViewById(R.id.ownerButton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void panelClearButtonClearsMissedCalls() {
		missedCall();
		ActiveLock lock = open(null);
		lock.findViewById(R.id.callsTab).performClick();
		idle();
		DefaultListPanel panel = lock.tabNavigator.tabStates[Tab.calls.ordinal()].panel;
		assertEquals(1, panel.adapter.getCount());
		panel.root.findViewById(R.id.clearButton).performClick();
		idle();
		assertEquals(0, panel.adapter.getCount());
	}

	@Test
	public void optionsMenuSetsTextSizeShowsAboutAndRefusesSettingsWhileLocked() {
		ActiveLock lock = open(null);
		PopupMenu menu = new PopupMenu(lock, lock.findViewById(R.id.mainView));
		lock.getMenuInflater().inflate(R.menu.options, menu.getMenu());
		lock.onMenuItemSelected(0, menu.getMenu().findItem(R.id.textSizeSmall));
		assertEquals(0, App.getTextSizeMultiplier());
		assertEquals(12, App.textSize);

		shadowOf(lock).clickMenuItem(R.id.about);
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) about.findViewById(R.id.aboutMessageText)).getText().toString().startsWith("Version 1.0"));

		shadowOf(lock).clickMenuItem(R.id.menuOptions);
		assertEquals(Prefs.class.getName(), next().getComponent().getClassName());
		ActiveLock.locked = true;
		shadowOf(lock).clickMenuItem(R.id.menuOptions);
		assertNull(next());
		assertEquals(app.getString(R.string.txtUnlockForSettings), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shortcutBarAddsLaunchesAndKeepsShortcutWhileLocked() {
		ActiveLock lock = open(null);
		shadowOf(lock).clickMenuItem(R.id.addShortcut);
		Intent pick = shadowOf(lock).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK_ACTIVITY, pick.getAction());
		ComponentName self = new ComponentName(app, ActiveLock.class);
		shadowOf(lock).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setComponent(self));
		LinearLayout bar = (LinearLayout) lock.findViewById(R.id.shortcutLayout);
		assertEquals(1, bar.getChildCount());
		assertEquals(self.flattenToString() + ",", Prefs.prefs.getString("shortcuts", null));

		ActiveLock.locked = true;
		bar.getChildAt(0).performLongClick();
		assertEquals(1, bar.getChildCount());
		assertEquals(app.getString(R.string.lockedMessage), ShadowToast.getTextOfLatestToast());
		ActiveLock.locked = false;
		bar.getChildAt(0).performClick();
		assertEquals(self, next().getComponent());
		assertTrue(lock.isFinishing());
	}

	@Test
	public void hostedWidgetSwallowsTapsWhileLockedInStateZero() {
		ActiveLockAppWidgetHostView view = new ActiveLockAppWidgetHostView(app);
		MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0);
		assertFalse(view.onInterceptTouchEvent(up));
		ActiveLock.locked = true;
		assertTrue(view.onInterceptTouchEvent(up));
		assertEquals(app.getString(R.string.longPressHint), ShadowToast.getTextOfLatestToast());
		view.state = 2;
		assertFalse(view.onInterceptTouchEvent(up));
	}

	@Test
	public void keysAreSwallowedWhileLocked() {
		ActiveLock lock = openLocked();
		Prefs.prefs.edit().putBoolean("unlock_on_back", false).commit();
		KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		assertTrue(lock.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));
		assertTrue(lock.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertTrue(lock.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(lock.isFinishing());
		ActiveLock.locked = false;
		assertFalse(lock.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));
	}

	@Test
	public void incomingCallClosesScreenAndBlocksStart() {
		ActiveLock lock = openLocked();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		idle();
		assertTrue(lock.isFinishing());
		next();
		ActiveLock.startActivityIfAllowed(app, false);
		assertNull(next());
	}

	@Test
	public void batteryAndDateShowInHeader() {
		ActiveLock lock = open(null);
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
		idle();
		assertEquals("Battery 90%", ((TextView) lock.findViewById(R.id.batteryText)).getText().toString());
		assertEquals(lock.dateFormat.format(System.currentTimeMillis()),
				((TextView) lock.findViewById(R.id.summaryText)).getText().toString());
	}

	@Test
	public void focusWatchdogKillsAndRestartBringsLockScreenBack() throws Exception {
		ActiveLock lock = openLocked();
		next();
		ActiveLock.hasFocus = false;
		ActiveLock.menuShown = false;
		lock.pollRunnable.run();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(Prefs.prefs.getBoolean("restarting", false));
		// the killed process comes back with no screen up, under the keyguard
		ActiveLock.running = false;
		shadowOf(keyguard()).setinRestrictedInputMode(true);
		alarm("com.bellator.restart").operation.send();
		idle();
		assertEquals("RUN_LOCKED", next().getAction());

		// a second failure before focus came back does not kill again
		ShadowProcess.clearKilledProcesses();
		lock.pollRunnable.run();
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void pauseMediatorPausesAndResumesOnRequest() {
		ActiveLock lock = openLocked();
		app.sendBroadcast(new Intent("com.bellator.pausemediator.pause_request").putExtra("PackageExtra", "com.other"));
		idle();
		Intent granted = null;
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if ("com.bellator.pausemediator.pause_granted".equals(i.getAction())) granted = i;
		assertEquals("com.other", granted.getPackage());
		int secret = granted.getIntExtra("SecretExtra", 0);

		Intent pause = new Intent("com.bellator.pausemediator.pause").setPackage(app.getPackageName())
				.putExtra("PackageExtra", "com.other").putExtra("LabelExtra", "Other");
		app.sendBroadcast(new Intent(pause).putExtra("SecretExtra", secret + 1));
		idle();
		assertFalse(PauseMediator.paused);
		app.sendBroadcast(new Intent(pause).putExtra("SecretExtra", secret));
		idle();
		assertTrue(PauseMediator.paused);
		assertTrue(lock.isFinishing());
		controller.pause().stop().destroy();
		shadowOf(keyguard()).setinRestrictedInputMode(true);
		next();
		ActiveLock.startActivityIfAllowed(app, false);
		assertNull(next());

		app.sendBroadcast(new Intent("com.bellator.pausemediator.resume"));
		idle();
		assertFalse(PauseMediator.paused);
		ActiveLock.startActivityIfAllowed(app, false);
		assertEquals("RUN_LOCKED", next().getAction());

		// the spent secret's idle value grants no pause
		app.sendBroadcast(new Intent(pause).putExtra("SecretExtra", -1));
		idle();
		assertFalse(PauseMediator.paused);
	}

	@Test
	public void emailRepeatAlarmCarriesTheLatestMessage() {
		App.accountMap.put(7, new SyncEntry(com.bellator.ActiveLock.data.AccountType.get_from_google, "ann", 0));
		Prefs.prefs.edit().putString("repeat_email_ringtone", "5").commit();
		App.notifyNewEmail(7, 1, "Ann");
		App.notifyNewEmail(7, 2, "Bob");
		SubjectInfo info = new SubjectInfo(shadowOf(alarm("email").operation).getSavedIntent().getExtras());
		assertEquals(2, info.count);
		assertEquals("Bob", info.subject);
	}

	@Test
	public void processStartSetsUpObserversAndUpdate() {
		assertFalse(shadowOf(app.getContentResolver()).getContentObservers(CallLog.Calls.CONTENT_URI).isEmpty());
		assertTrue(App.accountColors.length > 0);
		Intent update = shadowOf(app).getNextStartedService();
		assertEquals("UpdateIfNeeded", update.getAction());
	}

	@Test
	public void missedCallNotificationRepeatsUntilCancelled() {
		missedCall();
		Tab.calls.getTabController().refresh();
		Prefs.prefs.edit().putString("repeat_missed_ringtone", "5").putString("vibrate_missed", "0").commit();
		App.notifyMissedCalls(false);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
		assertEquals(5 * 60 * 1000, alarm("calls").interval);
		assertTrue(alarm("calls").triggerAtTime > SystemClock.elapsedRealtime());

		App.cancelNotifications(Tab.calls);
		assertEquals(0, shadowOf(nm).size());
		assertNull(alarm("calls"));
	}
}
