package com.bellator.ActiveLock.data;

/**
 * A mail-provider account: its provider id, and isNew, which starts as true and is cleared once a
 * local row is found for it.
 */
class PendingAccount
{
	final Accounts accounts;
	boolean isNew;
	String accountId;
	
	PendingAccount(Accounts a, String accountId)
	{
		isNew = true;
		this.accounts = a;
		this.accountId = accountId;
	}
}
