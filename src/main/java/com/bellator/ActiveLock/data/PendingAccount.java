package com.bellator.ActiveLock.data;

/**
 * Holds a name with an enabled flag, which starts as true.
 */
class PendingAccount
{
	final Accounts accounts;
	boolean enabled;
	String name;
	
	PendingAccount(Accounts a, String name)
	{
		enabled = true;
		this.accounts = a;
		this.name = name;
	}
}
