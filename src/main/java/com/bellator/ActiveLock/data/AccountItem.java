package com.bellator.ActiveLock.data;

/**
 * One row of the accounts screen. enabled marks a row to store; a stored row left unmarked is
 * deleted when the screen closes.
 */
public class AccountItem
{
	long id;
	AccountType type;
	int color;
	String name;
	String password;
	boolean enabled;
	boolean valid;

	AccountItem(long id, AccountType type, int color, String name, String password, boolean enabled)
	{
		this.id = id;
		this.type = type;
		this.color = color;
		this.name = name;
		this.password = password;
		this.enabled = enabled;
	}
}
