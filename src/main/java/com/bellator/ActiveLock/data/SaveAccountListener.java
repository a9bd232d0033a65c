/*
 * Saves the account dialog's input. It checks the name, then either updates the account being
 * edited or appends a new one after a case-insensitive duplicate check. The checkbox picks between
 * two account types. For the gmail type it looks up the inbox label; if none is found, the account
 * is marked invalid and a dialog offers to reopen the account dialog through ConfirmAddListener.
 */
package com.bellator.ActiveLock.data;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.bellator.ActiveLock.StringIds;

class SaveAccountListener implements DialogInterface.OnClickListener
{
	final Accounts accounts;
	private final EditText nameField, secretField;
	private final CheckBox googleBox;
	private final AccountItem toEdit;
	
	SaveAccountListener(Accounts a, EditText nameField, EditText secretField, CheckBox googleBox, AccountItem toEdit)
	{
		this.accounts = a;
		this.nameField = nameField;
		this.secretField = secretField;
		this.googleBox = googleBox;
		this.toEdit = toEdit;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		// A name of only spaces trims to empty and is rejected with a toast.
		String name = nameField.getText().toString().trim();
		if (name == null || name.length() == 0)
		{
			Toast.makeText(accounts, StringIds.nameRequired, Toast.LENGTH_SHORT).show();
			return;
		}
		
		String secret = secretField.getText().toString();
		AccountType type;
		if (googleBox.isChecked())
			type = AccountType.get_from_google;
		else
			type = AccountType.gmail;
		
		final AccountItem account;
		if (toEdit != null)
		{
			account = toEdit;
			
			// Renaming an account that has an id other than 0 removes its email rows keyed by
			// account_id, so mail stored under the old name is dropped.
			if (account.id != 0 && !account.name.equals(name))
				// delete from email table
				DataAccess.delete("email", DataAccess.whereLongEquals("account_id", account.id));
			
			account.name = name;
			account.password = secret;
			account.type = type;
		}
		else
		{
			// account existence check
			for(int i = 0; i < accounts.adapter.getCount(); ++i)
			{
				// Names compare ignoring case, so "Work" blocks adding "work"; the edit path above
				// skips this check.
				AccountItem existing = (AccountItem) accounts.adapter.getItem(i);
				if (existing.name.equalsIgnoreCase(name))
				{
					new AlertDialog.Builder(accounts)
					.setTitle(StringIds.accountExistsTitle)
					.setMessage(accounts.getString(StringIds.accountExistsMessage) + "\n\n'" + name + "'\n")
					.setNegativeButton(StringIds.ok, null)
					.create().show();
					
					return;
				}
			}

			// New accounts start with id 0 and take their color from nextColorIndex.
			account = new AccountItem(0L, type, Accounts.colorFor(accounts.nextColorIndex), name, secret, true);
			// Steps by 3, so the next new account gets a later color.
			accounts.nextColorIndex += 3;

			accounts.adapter.add(account);
			accounts.updateEmptyMessage();
		}
		
		// Set valid up front; only the gmail check below can clear it.
		account.valid = true;
		accounts.adapter.notifyDataSetChanged();

		if (type == AccountType.gmail)
		{
			// A null label id means no inbox was found for this name; the account stays in the
			// list but is marked invalid.
			if (CalendarSync.findInboxLabelId(accounts, name) == null)
			{
				// fail
				account.valid = false;
		
				new AlertDialog.Builder(accounts)
				.setTitle(StringIds.gmailFailedTitle)
				.setMessage(accounts.getString(StringIds.gmailFailedMessage) + "\n\n'" + name + "'\n\n" + accounts.getString(StringIds.gmailFailedHint))
				.setNegativeButton(StringIds.ok, new ConfirmAddListener(this, account))
				.create().show();
			}
		}
	}
}
