/*
 * Outcome of a feed sync; the Facebook callback sets OK after it has stored a reply.
 */
package com.bellator.ActiveLock.data;

public enum SyncStatus{
	OK,
	PermissionDenied,
	Error
}
