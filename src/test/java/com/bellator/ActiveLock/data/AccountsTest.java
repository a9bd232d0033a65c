/*
 * Robolectric tests of the accounts screen and of Accounts.syncAllAccounts, built on static
 * helpers that the other test classes in this package also call. fresh resets the static
 * preferences, database and account list so each test starts from an empty store. store writes
 * straight into the accounts table, and put inserts through the content resolver into a provider
 * URI. stored reads the table back as a sorted map so a whole result compares as one string. The
 * screen tests open the activity with open, drive the account form through fillDialog, and find
 * adapter rows by account name with row and item.
 */
package com.bellator.ActiveLock.data;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.R;
import com.bellator.ActiveLock.prefs.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The accounts screen and the ways accounts come in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	Application app;

	@Before
	public void setUp() {
		app = fresh();
		// Makes AsyncTasks run their background work inline on the calling thread, so their
		// results are in place once the main looper has been idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** The app with its own database and stand-ins; statics of earlier tests in this JVM dropped. */
	static Application fresh() {
		Application app = RuntimeEnvironment.getApplication();
		// Prefs.appContext is cleared before initDefaults so the preferences bind to this test's
		// application.
		Prefs.appContext = null;
		Prefs.initDefaults(app);
		// The new DataAccess is not kept; the tests reach the database only through DataAccess's
		// static methods.
		new DataAccess(app);
		App.reloadAccounts();
		device.Devices.register();
		return app;
	}

	static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Bypasses the screen and reloads App's account list so code that reads it sees the new row.
	 * The returned row id is what tests put into an e-mail row's account_id.
	 */
	static long store(String type, String name, String password) {
		ContentValues v = new ContentValues();
		v.put("account_type", type);
		v.put("username", name);
		v.put("password", password);
		long id = DataAccess.insert("accounts", v);
		App.reloadAccounts();
		return id;
	}

	/**
	 * pairs alternates column name and value. A Number is stored as a long and any other value is
	 * cast to String. For example, put(uri, "_id", 4, "canonicalName", x) stores _id as 4L. An
	 * odd-length list or a non-String value throws.
	 */
	static void put(String uri, Object... pairs) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2)
			if (pairs[i + 1] instanceof Number)
				v.put((String) pairs[i], ((Number) pairs[i + 1]).longValue());
			else
				v.put((String) pairs[i], (String) pairs[i + 1]);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse(uri), v);
	}

	/** username -> account_type of the stored accounts. */
	static java.util.Map<String, String> stored() {
		// A TreeMap orders the entries by username, so toString is stable, like "{a@x=k9,
		// b@x=gmail}". Two rows with one username collapse to the type of the last row read.
		java.util.Map<String, String> m = new java.util.TreeMap<String, String>();
		Cursor c = DataAccess.query("accounts", null);
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
			m.put(c.getString(c.getColumnIndex("username")), c.getString(c.getColumnIndex("account_type")));
		c.close();
		return m;
	}

	/**
	 * setup() takes the activity through create, start and resume. The idle then runs work it
	 * posted to the main looper.
	 */
	ActivityController<Accounts> open() {
		ActivityController<Accounts> controller = Robolectric.buildActivity(Accounts.class).setup();
		idle();
		return controller;
	}

	/**
	 * Builds a new row view for the first adapter item with that name, passing no view to recycle,
	 * so clicks on it reach the listeners the adapter sets. Fails the test when no item matches.
	 */
	static View row(Accounts a, String name) {
		for (int i = 0; i < a.adapter.getCount(); i++)
			if (((AccountItem) a.adapter.getItem(i)).name.equals(name))
				return a.adapter.getView(i, null, a.listView);
		throw new AssertionError("no row " + name);
	}

	/**
	 * Acts on the most recently shown AlertDialog, so the caller must have just opened the account
	 * form. It presses the positive button and idles so the save has taken effect before
	 * returning.
	 */
	static AlertDialog fillDialog(String name, String password, boolean readOnly) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.account_name)).setText(name);
		((EditText) d.findViewById(R.id.account_password)).setText(password);
		((CheckBox) d.findViewById(R.id.read_only)).setChecked(readOnly);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return d;
	}

	@Test
	public void listsStoredAndFoundAccounts() {
		// One account from each source: the database, a mail app's content provider, and the
		// AccountManager with type com.google.
		store("get_from_google", "me@gmail.com", "pw");
		put("content://com.fsck.k9.messageprovider/accounts", "accountName", "k9@mail.org");
		shadowOf(AccountManager.get(app)).addAccount(new Account("phone@gmail.com", "com.google"));

		Accounts a = open().get();
		// The three sources are merged into one list, one row per account.
		assertEquals(3, a.adapter.getCount());
		View stored = row(a, "me@gmail.com");
		assertEquals("Google (read only)", ((TextView) stored.findViewById(R.id.account_type)).getText().toString());
		// A stored account's row is checked as enabled; an account only found elsewhere starts
		// unchecked.
		assertTrue(((CheckBox) stored.findViewById(R.id.enabled_checkbox)).isChecked());
		assertFalse(((CheckBox) row(a, "k9@mail.org").findViewById(R.id.enabled_checkbox)).isChecked());
		assertEquals("Gmail (phone)", ((TextView) row(a, "phone@gmail.com").findViewById(R.id.account_type)).getText().toString());
		// each source continues the colours of the one before
		assertNotEquals(item(a, "k9@mail.org").color, item(a, "phone@gmail.com").color);
	}

	/**
	 * Same lookup as row, but returns the AccountItem itself so fields such as color can be
	 * compared.
	 */
	static AccountItem item(Accounts a, String name) {
		for (int i = 0; i < a.adapter.getCount(); i++)
			if (((AccountItem) a.adapter.getItem(i)).name.equals(name))
				return (AccountItem) a.adapter.getItem(i);
		throw new AssertionError("no item " + name);
	}

	@Test
	public void addEditEnableAndColourAccounts() {
		// The old account gets an e-mail row that points at it. Disabling the account later must
		// delete that mail, which is checked at the end of the test.
		long oldId = store("get_from_google", "old@gmail.com", "pw");
		ContentValues mail = new ContentValues();
		mail.put("account_id", oldId);
		mail.put("title", "old mail");
		DataAccess.insert("email", mail);
		put("content://gmail-ls/labels/phone@gmail.com", "_id", 4, "canonicalName", "^i");

		ActivityController<Accounts> controller = open();
		Accounts a = controller.get();
		// an empty name is refused
		a.findViewById(R.id.add_account_button).performClick();
		// A name of only spaces is refused with a toast and adds no row, so the count stays at 1.
		fillDialog("  ", "", true);
		assertEquals(a.getString(R.string.nameRequired), ShadowToast.getTextOfLatestToast());
		assertEquals(1, a.adapter.getCount());
		// a read-only Google account, then a phone Gmail account that has an inbox label
		a.findViewById(R.id.add_account_button).performClick();
		fillDialog("new@gmail.com", "secret", true);
		a.findViewById(R.id.add_account_button).performClick();
		fillDialog("phone@gmail.com", "", false);
		// The count is 3: old, new and phone.
		assertEquals(3, a.adapter.getCount());
		// a Gmail account not on the phone stays listed but the failure is shown
		a.findViewById(R.id.add_account_button).performClick();
		fillDialog("none@gmail.com", "", false);
		assertEquals(a.getString(R.string.gmailFailedTitle),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// OK on the failure reopens the form with that account; it is renamed to a read-only one
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// Resubmitting with read-only checked stores the account as get_from_google, as the final
		// map shows.
		fillDialog("none@gmail.com", "pw2", true);

		// edit by tapping the name: the form shows it
		row(a, "new@gmail.com").findViewById(R.id.account_name).performClick();
		idle();
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("secret", ((EditText) form.findViewById(R.id.account_password)).getText().toString());
		fillDialog("new@gmail.com", "changed", true);

		// colour: the picker sets the row's colour
		row(a, "new@gmail.com").findViewById(R.id.color_button).performClick();
		idle();
		GridView grid = (GridView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// Picks grid position 2, which must store App.accountColors[2] for the row, as asserted
		// below.
		grid.performItemClick(null, 2, 2);
		// disable the stored one
		((CheckBox) row(a, "old@gmail.com").findViewById(R.id.enabled_checkbox)).setChecked(false);

		// pausing again stores nothing twice
		controller.pause().resume().pause();
		java.util.Map<String, String> s = stored();
		assertEquals("{new@gmail.com=get_from_google, none@gmail.com=get_from_google, phone@gmail.com=gmail}", s.toString());
		assertEquals(3, DataAccess.query("accounts", null).getCount());
		Cursor c = DataAccess.query("accounts", DataAccess.whereStringEquals("username", "new@gmail.com"));
		assertEquals("changed", c.getString(c.getColumnIndex("password")));
		assertEquals(App.accountColors[2], c.getInt(c.getColumnIndex("color")));
		c.close();
		c = DataAccess.query("email", DataAccess.whereLongEquals("account_id", oldId));
		assertEquals(0, c.getCount());
		c.close();
		// Two get_from_google accounts remain: new and none.
		assertEquals(2, AccountType.get_from_google.count);
	}

	/**
	 * Registers a package under the add-on's name with the shadow package manager, so the app
	 * finds the add-on installed.
	 */
	void installAddOn() {
		PackageInfo addOn = new PackageInfo();
		addOn.packageName = "com.bellator.mailprovider";
		addOn.versionCode = 5;
		shadowOf(app.getPackageManager()).installPackage(addOn);
	}

	@Test
	public void popImapAccountComesFromTheAddOn() {
		Accounts a = open().get();
		// the add-on is missing: the button installs it
		assertEquals(a.getString(R.string.install_mail_provider), ((TextView) a.findViewById(R.id.mail_provider_button)).getText().toString());
		a.findViewById(R.id.mail_provider_button).performClick();
		assertEquals("market://details?id=com.bellator.mailprovider", shadowOf(app).getNextStartedActivity().getDataString());

		installAddOn();
		// The screen is reopened so it checks again for the add-on, which is now installed.
		a = open().get();
		a.findViewById(R.id.mail_provider_button).performClick();
		assertEquals("com.bellator.actions.CreateEmailAccount", shadowOf(app).getNextStartedActivity().getAction());

		// The add-on's goodAccount broadcast carries the account name in the "account" extra. It
		// must store a mail_provider account and turn on use_mail_protocol.
		app.sendBroadcast(new Intent("com.bellator.mailprovider.goodAccount").putExtra("account", "me@pop.example"));
		idle();
		assertEquals("{me@pop.example=mail_provider}", stored().toString());
		assertTrue(Prefs.prefs.getBoolean("use_mail_protocol", false));
		assertEquals(1, AccountType.mail_provider.count);
		// The error broadcast is recorded as SyncResult.error in EMailReceiver.lastResult.
		app.sendBroadcast(new Intent("com.bellator.mailprovider.error"));
		idle();
		assertEquals(SyncResult.error, EMailReceiver.lastResult);
	}

	@Test
	public void addOnAccountItNoLongerListsGoesAloneWithItsMail() {
		installAddOn();
		// The mail_provider account is not in the add-on's account list, because nothing was put
		// there. A get_from_google account with the same username is added alongside it.
		long gone = store("mail_provider", "me@pop.example", "");
		store("get_from_google", "me@pop.example", "pw");
		ContentValues mail = new ContentValues();
		mail.put("account_id", gone);
		DataAccess.insert("email", mail);

		open();
		// Opening the screen deletes only the mail_provider row and its mail. The other account
		// with the same username is kept, so removal goes by row, not by name.
		assertEquals("{me@pop.example=get_from_google}", stored().toString());
		assertEquals(0, DataAccess.query("email", null).getCount());
	}

	@Test
	public void firstRunImportsTheFoundAccounts() {
		put("content://com.fsck.k9.messageprovider/accounts", "accountName", "k9@mail.org");
		put("content://com.kaitenmail.messageprovider/accounts", "accountName", "k9@mail.org");
		put("content://com.kaitenmail.messageprovider/accounts", "accountName", "kaiten@mail.org");
		shadowOf(AccountManager.get(app)).addAccount(new Account("phone@gmail.com", "com.google"));
		shadowOf(AccountManager.get(app)).addAccount(new Account("other@gmail.com", "com.google"));
		put("content://gmail-ls/labels/phone@gmail.com", "_id", 4, "canonicalName", "^i");

		Accounts.syncAllAccounts(app);
		assertEquals("{k9@mail.org=k9, kaiten@mail.org=k10, phone@gmail.com=gmail}", stored().toString());
	}

	@Test
	public void firstRunGivesTheTouchDownAccountARealColour() {
		put("content://com.kaitenmail.messageprovider/accounts", "accountName", "kaiten@mail.org");
		ResolveInfo touchDown = new ResolveInfo();
		touchDown.activityInfo = new ActivityInfo();
		touchDown.activityInfo.packageName = "com.nitrodesk.droid20.nitroid";
		touchDown.activityInfo.name = "com.nitrodesk.droid20.nitroid.Main";
		// The ResolveInfo answers a MAIN/LAUNCHER intent limited to that package, which is how the
		// app is made to find it installed.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.nitrodesk.droid20.nitroid"), touchDown);

		Accounts.syncAllAccounts(app);
		Cursor c = DataAccess.query("accounts", DataAccess.whereStringEquals("account_type", "td"));
		// The account stored with type td must get the colour Accounts.colorFor(3) gives.
		assertEquals(Accounts.colorFor(3), c.getInt(c.getColumnIndex("color")));
		c.close();
	}
}
