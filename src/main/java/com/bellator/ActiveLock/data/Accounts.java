/*
 * Lists the user's mail accounts and keeps the local accounts table in step with outside sources.
 * loadAccounts puts stored rows first, then merges entries from the mail-app sync classes, Google
 * system accounts and an optional td entry into an AccountGroups, threading one color index
 * through them for colorFor. Edits stay in the adapter's AccountItem objects until onPause saves
 * enabled ones, deletes disabled stored ones and refreshes App and the update alarms. syncAccounts
 * fills accountsByName from the mail provider's content URI so deletes and edits can find the
 * provider's account id; syncAllAccounts does the merge without UI.
 */
package com.bellator.ActiveLock.data;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.ActiveLock.ActiveLock;
import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.LayoutIds;
import com.bellator.ActiveLock.LicenseType;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.ViewIds;
import com.bellator.ActiveLock.prefs.Prefs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class Accounts extends Activity implements View.OnClickListener
{

	/**
	 * Points at the live activity from onCreate until onDestroy and is null at other times, so
	 * static callers have to check it.
	 */
	public static Accounts	instance				= null;

	ListView				listView;
	private TextView		emptyText;
	public ArrayAdapter		adapter;
	Button					addButton;

	public int				nextColorIndex;

	String					colorCode				= "color code";

	/**
	 * Maps mail-provider display names to PendingAccount. It is filled only by syncAccounts and
	 * stays empty until that succeeds.
	 */
	private TreeMap			accountsByName			= new TreeMap();

	/**
	 * Set from Prefs.isMailProviderOld on every onResume; while true, the mail-provider button
	 * starts an install instead of account creation.
	 */
	boolean					needMailProvider;

	/**
	 * At most one receiver is registered at a time: onClick unregisters the old one before making
	 * a new one, and onDestroy unregisters the last.
	 */
	private BroadcastReceiver	resultReceiver;

	void syncAccounts()
	{
		// When the provider is flagged old, both the map and the stored mail_provider rows are
		// left as they are.
		if (Prefs.isMailProviderOld(this))
			return;

		ContentResolver resolver = getContentResolver();

		Cursor cursor = null;
		// A failing query is printed and handled like a null cursor, so the previous
		// accountsByName survives.
		try
		{
			cursor = resolver.query(MailProviderSync.accountsUri, null, null, null, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (cursor == null)
			return;

		// The map is replaced only once a cursor exists; keys are provider account names, values
		// hold the provider's accountId.
		accountsByName = new TreeMap();
		int nameIndex = cursor.getColumnIndex("account");
		int nameIdIndex = cursor.getColumnIndex("accountId");
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			String name = cursor.getString(nameIndex);
			String nameId = cursor.getString(nameIdIndex);
			accountsByName.put(name, new PendingAccount(this, nameId));
			cursor.moveToNext();
		}
		cursor.close();

		// Second pass: a stored mail_provider row whose username the provider no longer reports is
		// deleted along with its email rows; a match is marked not new so it is not inserted
		// again. Column 0 is read as the row id.
		cursor = DataAccess.query("accounts", DataAccess.whereStringEquals("account_type", AccountType.mail_provider.toString()));
		int username = cursor.getColumnIndex("username");
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			String emailAddress = cursor.getString(username);
			PendingAccount pending = (PendingAccount) accountsByName.get(emailAddress);
			if (pending == null)
			{
				Logger.log("deleting " + emailAddress);
				deleteAccountById(cursor.getLong(0));
			}
			else
				pending.isNew = false;
			cursor.moveToNext();
		}
		cursor.close();
		cursor = null;

		// Only entries still marked new get a row, with an empty password. colorIndex starts at
		// AccountType.mail_provider.count and grows by one per insert, so three new accounts take
		// colorFor(c), colorFor(c+1) and colorFor(c+2).
		ContentValues values = new ContentValues();
		int colorIndex = AccountType.mail_provider.count;
		for (Map.Entry entry : (Set<Map.Entry>) accountsByName.entrySet())
		{
			PendingAccount pending = (PendingAccount) entry.getValue();
			if (!pending.isNew)
				continue;

			String emailAddress = (String) entry.getKey();
			Logger.log("adding " + emailAddress);
			values.clear();
			values.put("account_type", AccountType.mail_provider.toString());
			values.put("username", emailAddress);
			values.put("password", "");
			values.put("color", colorFor(colorIndex));
			DataAccess.insert("accounts", values);
			colorIndex++;
		}
		// Reload so App sees the rows inserted and deleted above.
		App.reloadAccounts();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
		this.setTitle(StringIds.accounts_title);
		this.setContentView(LayoutIds.accounts);
		listView = (ListView) findViewById(ViewIds.account_list);
		emptyText = (TextView) findViewById(ViewIds.empty_text);
		// Loading starts here through LoadAccountsTask.execute(); onPause tolerates an adapter
		// that is still null.
		new LoadAccountsTask(this).execute();

		findViewById(ViewIds.add_account_button).setOnClickListener(this);
		addButton = (Button) findViewById(ViewIds.mail_provider_button);

		addButton.setOnClickListener(this);

		Prefs.checkMailProtocol(this);

	}

	final void updateEmptyMessage()
	{
		// adapter must be set before this runs. The hint appears only when at least one account is
		// listed; with zero accounts the text is cleared.
		int numAccounts = adapter.getCount();
		String empty = "";
		if (numAccounts != 0)
			empty = getString(StringIds.accounts_hint);
		emptyText.setText(empty);

	}

	public void deleteAccount(AccountItem account)
	{
		PendingAccount pending;
		// A provider account that syncAccounts mapped is also deleted inside the provider through
		// its content URI (mailBaseUri plus the provider accountId); an unmapped one is removed
		// only locally.
		if (account.type == AccountType.mail_provider && (pending = (PendingAccount) accountsByName.get(account.name)) != null)
		{
			ContentResolver cr = getContentResolver();
			Uri accountUri = Uri.parse(MailProviderSync.mailBaseUri + pending.accountId);
			cr.delete(accountUri, null, null);
		}
		deleteAccountById(account.id);
	}

	public static void deleteAccountById(long id)
	{
		Logger.log("deleteAccount " + id);
		// Removes the account row and every email row that references its id.
		DataAccess.delete("accounts", DataAccess.whereLongEquals("_id", id));
		DataAccess.delete("email", DataAccess.whereLongEquals("account_id", id));
	}

	public static void showColorPicker(final Activity context, final ColorCallback colorCallback)
	{
		GridView grid = new GridView(context);
		grid.setNumColumns(4);
		grid.setHorizontalSpacing(10);
		grid.setVerticalSpacing(20);
		final Integer[] colors = new Integer[App.accountColors.length];
		grid.setAdapter(new SwatchAdapter(context, LayoutIds.color_swatch, colors, context));

		AlertDialog colorPicker;
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(context);
		builder.setTitle(StringIds.choose_color);
		builder.setView(grid);
		colorPicker = builder.create();
		// The listener needs the built dialog, so it is attached after create() and before show().
		grid.setOnItemClickListener(new ColorPickListener(colorCallback, colorPicker));
		colorPicker.show();
	}

	public void showAccountDialog(final AccountItem account)
	{
		LayoutInflater inflater = getLayoutInflater();
		final View view = inflater.inflate(LayoutIds.account_dialog, null);

		final EditText name = (EditText) view.findViewById(ViewIds.account_name);
		final EditText password = (EditText) view.findViewById(ViewIds.account_password);
		final CheckBox readonly = (CheckBox) view.findViewById(ViewIds.read_only);
		// A null account means a new one, so the fields start blank; otherwise they mirror the
		// item, and the read-only box is checked only for get_from_google.
		if (account == null)
		{
			name.setText("");
			password.setText("");
			readonly.setChecked(false);
		}
		else
		{
			name.setText(account.name);
			password.setText(account.password);
			readonly.setChecked(AccountType.get_from_google == account.type);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Save hands the live widgets and the original item (null for a new account) to
		// SaveAccountListener; Cancel has no listener, so it only closes the dialog.
		builder.setTitle(StringIds.edit_account).setView(view).setPositiveButton(StringIds.save, new SaveAccountListener(this, name, password, readonly, account))
				.setNeutralButton(StringIds.cancel, null);
		AlertDialog dialog = builder.create();
		dialog.show();

	}

	public static int colorFor(int index)
	{
		// Wraps around the palette: with 8 colors, index 10 maps to entry 2. index must be
		// non-negative, since Java's % keeps the sign and a negative result would be an invalid
		// array index.
		return App.accountColors[index % App.accountColors.length];
	}

	/**
	 * Adds Google system accounts that have non-empty names. An account is added only when containsName
	 * finds no match and the get_from_google list does not already hold it. colorIndex is local,
	 * so its +3 per added account is not seen by the caller.
	 */
	public static void addSystemAccounts(Context context, AccountGroups accounts, int colorIndex)
	{
		AccountManager am = AccountManager.get(context);

		Account[] systemAccounts = am.getAccountsByType("com.google");

		for (Account systemAccount : systemAccounts)
		{
			if (systemAccount.name == null || systemAccount.name.length() <= 0)
				continue;

			// Id 0 means the entry has no stored row yet; it starts disabled.
			AccountItem item = new AccountItem(0l, AccountType.gmail, colorFor(colorIndex), systemAccount.name, "", false);
			if (!accounts.containsName(item))
			{
				Logger.log("system account " + systemAccount.name);
				if (accounts.getList(AccountType.get_from_google).containsName(item))
					continue;
				accounts.add(item);
				colorIndex += 3;
			}
		}
	}

	ArrayList loadAccounts()
	{
		// Stored rows go in first and all start enabled.
		AccountGroups accountGroups = new AccountGroups();

		Cursor cursor = DataAccess.query("accounts", null);
		int username = cursor.getColumnIndex("username");
		int password = cursor.getColumnIndex("password");
		int color = cursor.getColumnIndex("color");
		int accountTypeIndex = cursor.getColumnIndex("account_type");
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			long id = cursor.getLong(0);
			String name = cursor.getString(username);
			String pwd = cursor.getString(password);
			String accountType = cursor.getString(accountTypeIndex);
			int col = cursor.getInt(color);

			Logger.log("local account " + name);
			accountGroups
					.add(new AccountItem(id, AccountType.valueOf(accountType), col, name, pwd, true));
			cursor.moveToNext();
		}
		// The color index for source entries starts at the stored-row count, and each source call
		// returns the index the next source starts from.
		int colorIndex = cursor.getCount();
		cursor.close();
		colorIndex = K9MailSync.addAccounts(this, accountGroups, colorIndex);
		colorIndex = K10MailSync.addAccounts(this, accountGroups, colorIndex);
		colorIndex = EmailSync.addAccounts(this, accountGroups, colorIndex);

		addSystemAccounts(this, accountGroups, colorIndex);

		// The td entry is added only when containsName finds no existing match.
		if (Prefs.hasTouchDown())
		{
			AccountItem tdAccount = new AccountItem(0l, AccountType.td, colorFor(colorIndex),
					"TouchDown", "", false);
			if (!accountGroups.containsName(tdAccount))
				accountGroups.add(tdAccount);
		}

		return accountGroups.getAll();
	}

	@Override
	public void onClick(View view)
	{
		Logger.log("Accounts.onClick");
		int id = view.getId();
		if (id == ViewIds.add_account_button)
			showAccountDialog(null);
		else if (id == ViewIds.mail_provider_button)
		{
			Logger.log("needMailProvider " + needMailProvider);
			// hasProvider is read before the store opens and handed to the new receiver; any
			// earlier receiver is unregistered first so only one stays registered.
			if (needMailProvider)
			{
				boolean hasProvider = Prefs.hasMailProvider(this);
				if (resultReceiver != null)
					unregisterReceiver(resultReceiver);
				resultReceiver = new PackageInstallReceiver(this, hasProvider);
				installMailProvider(this, resultReceiver);
			}
			else
				editAccount(null);
		}

	}

	public static void installMailProvider(Activity activity, BroadcastReceiver resultReceiver)
	{
		try
		{
			// A given receiver is registered for package-added broadcasts before the store opens,
			// and it stays registered even if opening fails; onDestroy here unregisters it.
			if (resultReceiver != null)
			{
				IntentFilter add = new IntentFilter();
				add.addAction(Intent.ACTION_PACKAGE_ADDED);
				add.addDataScheme("package");
				activity.registerReceiver(resultReceiver, add);
			}

			String uri;
			// The store URI depends on ActiveLock.flavor; the last branch covers every other
			// flavor.
			if (ActiveLock.flavor == LicenseType.ubinuri)
				uri = "tstore://PRODUCT_VIEW/0000060522/0";
			else if (ActiveLock.flavor == LicenseType.amazon)
				uri = "http://www.amazon.com/gp/mas/dl/android?p=com.bellator.mailprovider";
			else
				uri = "market://details?id=com.bellator.mailprovider";
			Intent installIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			activity.startActivity(installIntent);
		}
		catch (Exception e)
		{
			// Any failure, such as no activity handling the URI, shows an install-failed dialog
			// instead of propagating.
			new AlertDialog.Builder(activity).setTitle(StringIds.install_failed_title).setMessage(StringIds.install_failed_message)
					.setNegativeButton(StringIds.ok, null).create().show();
		}
	}

	public void editAccount(String displayName)
	{
		try
		{
			Intent intent = new Intent();
			// null opens provider account creation; a name opens editing of the matching provider
			// account.
			if (displayName == null)
				startActivity(intent.setAction("com.bellator.actions.CreateEmailAccount"));
			else
			{
				PendingAccount pending = (PendingAccount) accountsByName.get(displayName);
				// A miss triggers one resync; if the name is still absent, reading
				// pending.accountId throws and the catch shows the edit-failed toast.
				if (pending == null)
				{
					Logger.log("resync mailprovider");
					syncAccounts();
					pending = (PendingAccount) accountsByName.get(displayName);
				}

				startActivity(intent.setAction("com.bellator.actions.EditEmailAccount")
						.putExtra("account", pending.accountId).putExtra("makeDefault", false));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(this, StringIds.edit_account_failed, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Without an adapter there is nothing to save, and the refresh steps below are skipped
		// too.
		if (adapter == null)
			return;
		else
		{
			int n = adapter.getCount();
			for (int i = 0; i < n; i++)
			{
				AccountItem account = (AccountItem) adapter.getItem(i);
				// Enabled items are inserted or updated; a disabled item is deleted only if stored
				// (id not 0), since an unsaved item has no row.
				if (account.enabled)
					saveAccount(account);
				else if (account.id != 0)
					deleteAccount(account);
			}

			// App's accounts are reloaded after all writes, before the alarms are rescheduled and
			// the email views refresh, so those steps see the new set.
			App.reloadAccounts();

			AlarmService.startMessageUpdates(this);
			AlarmService.scheduleEmailUpdate(this);

			ActiveLock.refreshEmailAdapter();

			App.getEmailNotifier().refresh();
			return;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		instance = null;
		if (resultReceiver != null)
		{
			unregisterReceiver(resultReceiver);
			resultReceiver = null;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Re-read on each resume so the button label and onClick follow a provider installed or
		// updated while the activity was in the background.
		needMailProvider = Prefs.isMailProviderOld(this);
		addButton.setText(needMailProvider ? StringIds.install_mail_provider : StringIds.add_mail_account);
	}

	static void showAppDialog(Context context, String name)
	{
		try
		{
			String title = context.getString(StringIds.app_dialog_title);
			String message = context.getString(StringIds.app_dialog_message);
			// Every 'APP' in the title and message becomes name; replaceAll treats '$' and '\' in
			// name as special, and any exception here only skips the dialog.
			new AlertDialog.Builder(context).setTitle(title.replaceAll("APP", name))
					.setMessage(message.replaceAll("APP", name))
					.setPositiveButton(StringIds.ok, null).create().show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void saveAccount(AccountItem account)
	{
		ContentValues values = new ContentValues();
		values.put("username", account.name);
		values.put("password", account.password);
		values.put("account_type", account.type.toString());
		values.put("color", account.color);
		// Id 0 means not yet stored: the row is inserted and the new id is written back into the
		// item, so a later save updates instead of inserting again.
		if (account.id == 0)
			account.id = DataAccess.insert("accounts", values);
		else
		{
			DataAccess.update("accounts", values, DataAccess.whereLongEquals("_id", account.id));

			// On update the color is also copied to the account's email rows, so existing mail
			// shows the new color.
			values.clear();
			values.put("color", account.color);
			DataAccess.update("email", values, DataAccess.whereLongEquals("account_id", account.id));
		}
	}

	public static void syncAllAccounts(Context context)
	{
		// usernames holds each name saved in this pass; the first source to report a name wins
		// (k9, then k10, ee and gmail), and later duplicates are skipped.
		Set usernames = new HashSet();
		AccountGroups accounts = new AccountGroups();
		K9MailSync.addAccounts(context, accounts, 0);
		for (AccountItem account : (Iterable<AccountItem>) accounts.getList(AccountType.k9))
		{
			saveAccount(account);
			usernames.add(account.name);
		}

		int colorIndex = K10MailSync.addAccounts(context, accounts, 0);
		for (AccountItem account : (Iterable<AccountItem>) accounts.getList(AccountType.k10))
		{
			if (usernames.contains(account.name))
				continue;
			saveAccount(account);
			usernames.add(account.name);
		}
		colorIndex = EmailSync.addAccounts(context, accounts, colorIndex);
		for (AccountItem account : (Iterable<AccountItem>) accounts.getList(AccountType.ee))
		{
			if (usernames.contains(account.name))
				continue;
			saveAccount(account);
			usernames.add(account.name);
		}

		addSystemAccounts(context, accounts, colorIndex);

		for (AccountItem account : (Iterable<AccountItem>) accounts.getList(AccountType.gmail))
		{
			if (usernames.contains(account.name))
				continue;
			// A Google account is saved only when CalendarSync finds an inbox label id for it.
			if (CalendarSync.findInboxLabelId(context, account.name) == null)
				continue;

			saveAccount(account);
			usernames.add(account.name);
		}

		// The td entry is saved enabled without the username check, and the touchdown_events pref
		// is turned on.
		if (Prefs.hasTouchDown())
		{
			saveAccount(new AccountItem(0l, AccountType.td, colorFor(colorIndex), "TouchDown", "", true));
			Prefs.prefs.edit().putBoolean("touchdown_events", true).commit();
		}

		// App reloads once, after all the writes.
		App.reloadAccounts();
	}

}
