package com.bellator.ActiveLock;

import com.bellator.ActiveLock.data.AccountType;

/**
 * One sync choice: its label, its index and the account type it came from.
 */
public class SyncEntry {
	public String label;
	public int index;
	public AccountType source;

	SyncEntry(AccountType source, String label, int index) {
		this.source = source;
		this.label = label;
		this.index = index;
	}
}
