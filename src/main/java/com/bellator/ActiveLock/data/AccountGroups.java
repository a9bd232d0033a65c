/*
 * Keeps accounts split into one list per AccountType, indexed by the type's ordinal. Adds and name
 * lookups touch only the list for that item's type, and getAll joins every list.
 */
package com.bellator.ActiveLock.data;

import java.util.ArrayList;

class AccountGroups
{
	AccountList[] lists;
	
	public AccountGroups()
	{
		lists = new AccountList[AccountType.values().length];
		for(int i = 0; i < lists.length; ++i)
			lists[i] = new AccountList();
	}
	
	void add(AccountItem item)
	{
		// Files the item under its type at the time of the call; if its type changes later, it
		// stays in the old list.
		lists[item.type.ordinal()].add(item);
	}
	
	ArrayList getAll()
	{
		// The result follows enum declaration order, not the order in which items were added.
		ArrayList res = new ArrayList();
		for(AccountList l : lists)
			res.addAll(l);
		return res;
	}
	
	public boolean containsName(AccountItem item)
	{
		return lists[item.type.ordinal()].containsName(item);
	}
	
	public AccountList getList(AccountType type)
	{
		return lists[type.ordinal()];
	}
}
