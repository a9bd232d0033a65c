/*
 * An ArrayList of accounts that can test whether an account with the same name, compared
 * case-sensitively, is already present.
 */
package com.bellator.ActiveLock.data;

import java.util.ArrayList;

@SuppressWarnings("serial")
class AccountList extends ArrayList<AccountItem>
{
	public boolean containsName(AccountItem item)
	{
		for(AccountItem i : this)
			if (i.name.equals(item.name))
				return true;
		
		return false;
	}
}
