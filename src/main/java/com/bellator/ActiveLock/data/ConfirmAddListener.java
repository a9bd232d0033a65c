/*
 * OK handler for the failed Gmail check dialog; it reopens the account dialog for that account
 * through the Accounts screen held by the save listener.
 */
package com.bellator.ActiveLock.data;

import android.content.DialogInterface;

class ConfirmAddListener implements DialogInterface.OnClickListener
{
	final SaveAccountListener parent;
	private final AccountItem account;
	
	ConfirmAddListener(SaveAccountListener parent, AccountItem account)
	{
		this.parent = parent;
		this.account = account;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		parent.accounts.showAccountDialog(account);
	}
	
}
