package com.bellator.ActiveLock;

import com.bellator.ActiveLock.data.AccountType;

/**
 * One account: its label (the user name), its colour and its account type.
 */
public class SyncEntry {
	public String label;
	public int color;
	public AccountType source;

	SyncEntry(AccountType source, String label, int color) {
		this.source = source;
		this.label = label;
		this.color = color;
	}
}
