/*
 * Wraps one mail provider's URIs and turns the exceptions MailUpdater throws into two static flags
 * that callers read after a call. Both methods are static synchronized on the class, so an inbox
 * update and an account import never run at the same time. Each call clears its flags first, so
 * they describe only the latest call.
 */
package com.bellator.ActiveLock.data;

import android.content.Context;
import android.net.Uri;

import com.bellator.ActiveLock.Logger;

/**
 * Enhanced Email's accounts and inbox, read through its message provider like K-9's.
 */
public class EmailSync {
	final static Uri baseUri = Uri.parse("content://com.qs.enhancedemail.messageprovider");
	final static Uri accountsUri = Uri.withAppendedPath(baseUri, "accounts");
	public final static Uri messageUri = Uri.withAppendedPath(baseUri, "inbox_messages");
	public final static Uri updatedMessageUri = Uri.withAppendedPath(baseUri, "updated_messages");
	public final static Uri deletedMessageUri = Uri.withAppendedPath(baseUri, "deleted_messages");

	/**
	 * Set when the installed version's provider does not know the accounts list.
	 */
	public static boolean versionTooOld = false;
	/**
	 * Set when the provider refuses this app.
	 */
	public static boolean authFailed = false;

	public static synchronized void updateMessages(Context context) {
		Logger.syncTrace("EE.updateMessages");

		// Only authFailed is reset here; versionTooOld keeps whatever addAccounts last left.
		authFailed = false;
		try {
			MailUpdater.updateMessages(context, messageUri, AccountType.ee);
		} catch (SecurityException e) {
			e.printStackTrace();
			authFailed = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the colour index MailUpdater gives back; on a security or argument failure the
	 * caller's index comes back unchanged.
	 */
	public static synchronized int addAccounts(Context context, AccountGroups groups, int colorIndex) {
		versionTooOld = false;
		authFailed = false;
		try {
			return MailUpdater.addAccounts(context, accountsUri, AccountType.ee, groups, colorIndex);
		} catch (SecurityException e) {
			e.printStackTrace();
			authFailed = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			versionTooOld = true;
		}

		return colorIndex;
	}
}
