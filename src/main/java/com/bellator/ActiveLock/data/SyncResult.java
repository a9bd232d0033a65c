package com.bellator.ActiveLock.data;

/**
 * Outcome of the last mail-provider sync.
 */
public enum SyncResult
{
	ok,
	error
}
