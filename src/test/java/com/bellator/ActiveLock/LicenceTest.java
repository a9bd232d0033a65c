/*
 * Robolectric tests for the app's licensing path. A licensing service is faked by registering a
 * binder for the licensing intent. Then the lock activity or an AuthChecker runs, and the outcome
 * is read back from static App and ActiveLock fields, the notification manager and the started
 * activities. setUp resets those statics and the secret preference file, because they outlive a
 * single test. The cases cover an unlicensed answer, failure answers, values bound to device and
 * package by DeviceSecret, and the refusal paths of LockServiceConnection and VCastCheckTask.
 */
package com.bellator.ActiveLock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import com.android.vending.licensing.ILicenseResultListener;
import com.android.vending.licensing.ILicensingService;
import com.android.vending.licensing.LicensingServer;
import com.bellator.ActiveLock.licensing.DeviceSecret;
import com.bellator.ActiveLock.prefs.Prefs;
import com.bellator.ActiveLock.utils.ObfuscatedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LicenceTest {
	/**
	 * Robolectric matches bindService calls against this exact intent, so both the action and the
	 * package have to equal what the checker binds with.
	 */
	static final Intent LICENSING = new Intent("com.android.vending.licensing.ILicensingService")
			.setPackage("com.android.vending");
	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Prefs keeps the first test's context for the whole run
		Prefs.prefs.edit().putBoolean("gettingStarted", false).commit();
		// Clears the secret preferences through Prefs.appContext rather than app, since that is
		// the context Prefs kept, and nulls ActiveLock.secretPrefs so no store from an earlier
		// test survives.
		Prefs.appContext.getSharedPreferences("com.bellator.secretPrefs", 0).edit().clear().commit();
		ActiveLock.secretPrefs = null;
		// These are the starting values that the unlicensed test later expects to see flipped.
		ActiveLock.preloadEnabled = false;
		App.adVisibility = View.VISIBLE;
	}

	/**
	 * Returns the given binder for the licensing intent; passing null leaves a binding with no
	 * service behind it, which is the no-service case in checkFailsClosed.
	 */
	void bindLicensing(IBinder service) {
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(LICENSING,
				new ComponentName("com.android.vending", "LicensingService"), service);
	}

	@Test
	public void checkEndsUnlicensedWithBannerAndNotification() {
		// Started as a paid build would (ads hidden), so the check runs; the store refuses
		App.adVisibility = View.GONE;
		bindLicensing(new LicensingServer());
		ActiveLock lock = Robolectric.buildActivity(ActiveLock.class).setup().get();
		// No ad view exists yet, because the activity started with ads set to GONE.
		assertNull(lock.adView);

		// Advances 75 seconds of fake time so any delayed posts from the check run before the
		// asserts.
		ShadowLooper.idleMainLooper(75, TimeUnit.SECONDS);

		assertEquals(View.VISIBLE, App.adVisibility);
		assertTrue(ActiveLock.preloadEnabled);
		assertEquals(View.VISIBLE, lock.adView.getVisibility());
		Notification note = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(ViewIds.licenseNotificationId);
		assertNotNull(note);
		// FLAG_NO_CLEAR means the licence notice cannot be swiped away.
		assertTrue((note.flags & Notification.FLAG_NO_CLEAR) != 0);

		// the notification opens the licence dialog, whose market button opens the listing
		GettingStartedDialog dialog = Robolectric.buildActivity(GettingStartedDialog.class,
				shadowOf(note.contentIntent).getSavedIntent()).setup().get();
		dialog.findViewById(R.id.marketButton).performClick();
		// Only the end of the data URI is checked, so the scheme and host of the store link may
		// vary.
		assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("details?id=" + app.getPackageName()));
		assertTrue(dialog.isFinishing());
	}

	/**
	 * Records each callback as a string, with errors recorded by LicenseError name, so one list
	 * holds the outcomes of several checks in call order.
	 */
	static class Answers implements LicenseListener {
		final List<String> got = new ArrayList<>();
		public void onLicenseAllowed() { got.add("allowed"); }
		public void onLicenseDenied() { got.add("denied"); }
		public void onLicenseError(LicenseError error) { got.add(error.name()); }
	}

	@Test
	public void checkFailsClosed() {
		// No service behind the binding
		bindLicensing(null);
		Answers answers = new Answers();
		new AuthChecker(app).checkLicense(answers);
		// Runs the posted callbacks so the first answer is recorded before the second check
		// starts.
		ShadowLooper.idleMainLooper();
		// A service that says "licensed" without the store's signature
		bindLicensing(new ILicensingService.Stub() {
			public void checkLicense(long nonce, String pkg, ILicenseResultListener l) throws android.os.RemoteException {
				// The response code and the data line match this nonce and package, so the
				// expected BAD_RESPONSE can come only from the signature failing to verify.
				l.verifyLicense(0x0, "0|" + nonce + "|" + pkg + "|1|user|0", "c2ln");
			}
		});
		new AuthChecker(app).checkLicense(answers);
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("NO_SERVICE", "BAD_RESPONSE"), answers.got);
	}

	@Test
	public void deviceSecretRejectsOtherDeviceOrPackage() {
		android.content.SharedPreferences store = app.getSharedPreferences("secretTest", 0);
		// Both readers below keep AuthChecker.key and change exactly one input: the device id
		// ("222") or the package.
		ObfuscatedPreferences mine = new ObfuscatedPreferences(store, new DeviceSecret(AuthChecker.key, "com.bellator.ActiveLock", "111"));
		mine.putString(PrefKeys.lastValidKey, "true");
		mine.commit();
		assertEquals("true", mine.getString(PrefKeys.lastValidKey, "none"));
		// A reader built for another device falls back to the default instead of returning the
		// stored value.
		assertEquals("none", new ObfuscatedPreferences(store,
				new DeviceSecret(AuthChecker.key, "com.bellator.ActiveLock", "222")).getString(PrefKeys.lastValidKey, "none"));
		assertEquals("none", new ObfuscatedPreferences(store,
				new DeviceSecret(AuthChecker.key, "com.other.app", "111")).getString(PrefKeys.lastValidKey, "none"));
	}

	@Test
	public void carrierStandInsRefuse() {
		ActiveLock lock = Robolectric.buildActivity(ActiveLock.class).setup().get();
		// Calls onServiceConnected directly with the a_2 binder, so no real binding takes place.
		new LockServiceConnection(lock).onServiceConnected(null, new com.skt.arm.aidl.a_2());
		// The refusal is kept in the secret preferences as the string "false" under this key.
		assertEquals("false", ActiveLock.secretPrefs.getString("Ubinuri", "none"));
		assertEquals(GettingStartedPicker.class.getName(),
				shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
		assertTrue(lock.isFinishing());

		// Given a null first argument, checkVCast answers false.
		assertFalse(new VCastCheckTask(null, new Handler(Looper.getMainLooper())).checkVCast());
	}
}
