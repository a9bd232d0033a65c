/*
 * Robolectric tests of the backup screen, update alarm scheduling and notification broadcasts,
 * each starting from AccountsTest.fresh. setUp deletes the three backup files so every test begins
 * with no backup and the restore button disabled. run types a password, clicks a screen button
 * and, for actions that ask first, presses the positive button of the confirmation dialog; status
 * reads the resulting message. Alarm intervals are read by firing the alarm through
 * EmailAndProviderTest.fireAlarm.
 */
package com.bellator.ActiveLock.data;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Backup and restore, alarm scheduling and the notification actions. */
@RunWith(RobolectricTestRunner.class)
public class BackupAlarmNotificationTest {
	Application app;

	@Before
	public void setUp() {
		app = AccountsTest.fresh();
		// File.delete just returns false for a file that does not exist, so the loop works whether
		// or not a backup is left.
		for (java.io.File f : new java.io.File[] { BackupRestore.prefsBackupFile, BackupRestore.dbBackupFile, BackupRestore.fbPrefsBackupFile })
			f.delete();
	}

	static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/**
	 * confirm must be true only for buttons that open a confirmation dialog, since it presses
	 * whichever AlertDialog is latest.
	 */
	void run(BackupRestore b, int button, String password, boolean confirm) {
		((EditText) b.findViewById(R.id.password)).setText(password);
		b.findViewById(button).performClick();
		idle();
		if (confirm) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
		}
	}

	static String status(BackupRestore b) {
		return ((TextView) b.findViewById(R.id.status)).getText().toString();
	}

	@Test
	public void backupRestoreAndDeleteBackup() {
		// The backup must cover three kinds of state: a preference, a database row and the
		// separate facebook-session preferences.
		Prefs.prefs.edit().putString("marker", "before").commit();
		AccountsTest.store("get_from_google", "me@gmail.com", "pw");
		app.getSharedPreferences("facebook-session", 0).edit().putString("access_token", "tok").commit();
		BackupRestore b = Robolectric.buildActivity(BackupRestore.class).setup().get();
		assertFalse(b.findViewById(R.id.restore).isEnabled());

		run(b, R.id.backup, "secret", false);
		assertEquals(b.getString(R.string.backup_done), status(b));
		assertTrue(b.findViewById(R.id.restore).isEnabled());

		Prefs.prefs.edit().putString("marker", "after").commit();
		// The state is changed after the backup, so a restore can be told apart from a no-op.
		DataAccess.delete("accounts", null);
		run(b, R.id.restore, "wrong", true);
		assertTrue(status(b), status(b).startsWith("Restore failed"));
		// A failed restore with the wrong password leaves the current preferences untouched.
		assertEquals("after", Prefs.prefs.getString("marker", null));

		run(b, R.id.restore, "secret", true);
		assertEquals(b.getString(R.string.restore_done), status(b));
		assertEquals("before", Prefs.prefs.getString("marker", null));
		Cursor c = DataAccess.query("accounts", null);
		assertEquals(1, c.getCount());
		c.close();
		// The per-type account count is rebuilt from the restored rows.
		assertEquals(1, AccountType.get_from_google.count);

		// Clearing needs no password and removes the files, including the Facebook preferences
		// backup, which disables restore.
		run(b, R.id.clear_backup, "", true);
		assertFalse(BackupRestore.backupExists());
		assertFalse(BackupRestore.fbPrefsBackupFile.exists());
		assertFalse(b.findViewById(R.id.restore).isEnabled());
	}

	@Test
	public void updatesAreScheduledByTheirFrequency() {
		// A frequency of "0" schedules nothing, so only the calendar alarm exists. Its interval of
		// 30 minutes is 30 * 60 * 1000 = 1,800,000 ms.
		Prefs.prefs.edit().putString("calendar_frequency", "30").putString("feed_frequency", "0").commit();
		// Services started earlier are dropped, so the next started service is the one the fired
		// alarm launches.
		shadowOf(app).clearStartedServices();
		AlarmService.scheduleRepeatingUpdate(app, AlarmType.UpdateCalendar);
		AlarmService.scheduleRepeatingUpdate(app, AlarmType.UpdateFeeds);
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertEquals(1, shadowOf(am).getScheduledAlarms().size());
		assertEquals(30 * 60 * 1000, EmailAndProviderTest.fireAlarm(app, AlarmType.UpdateCalendar));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
		// The started service's action is the alarm type's name.
		assertEquals("UpdateCalendar", started.getAction());

		// the network e-mail update is scheduled only when a network account exists
		AlarmService.scheduleEmailUpdate(app);
		assertEquals(1, shadowOf(am).getScheduledAlarms().size());
		AccountsTest.store("get_from_google", "me@gmail.com", "pw");
		AlarmService.scheduleEmailUpdate(app);
		// With a get_from_google account stored, an UpdateEmail alarm is added every 3 * 60 * 1000
		// = 180,000 ms.
		assertEquals(3 * 60 * 1000, EmailAndProviderTest.fireAlarm(app, AlarmType.UpdateEmail));
	}

	@Test
	public void notificationActions() {
		// One repeating ringtone alarm is scheduled for each tab, two in all.
		App.scheduleRepeatingRingtone(Tab.calls, 5);
		App.scheduleRepeatingRingtone(Tab.sms, 5);
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertEquals(2, shadowOf(am).getScheduledAlarms().size());

		// Launching from the calls notification opens the dialer and cancels that tab's ringtone
		// alarm only, leaving one.
		app.sendBroadcast(NotificationReceiver.launchIntent(Tab.calls));
		idle();
		assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
		assertEquals(1, shadowOf(am).getScheduledAlarms().size());

		// The clear intent cancels the remaining ringtone alarm.
		app.sendBroadcast(NotificationReceiver.clearIntent());
		idle();
		assertEquals(0, shadowOf(am).getScheduledAlarms().size());
	}
}
