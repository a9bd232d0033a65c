/*
 * Syncs mail from an external app's message provider by passing its inbox and accounts URIs,
 * tagged AccountType.k10, to the shared MailUpdater routines. Both methods are synchronized on the
 * class. Each clears securityError on entry and sets it when the provider refuses access with a
 * SecurityException. Any other exception is only printed.
 */
package com.bellator.ActiveLock.data;

import android.content.Context;
import android.net.Uri;

import com.bellator.ActiveLock.Logger;

public class K10MailSync {
	final static Uri baseUri = Uri.parse("content://com.kaitenmail.messageprovider");

	final static Uri accountsUri = Uri.withAppendedPath(baseUri, "accounts");
	final static Uri inboxUri = Uri.withAppendedPath(baseUri, "inbox_messages");

	/**
	 * Reflects only the latest call of either method, so read it right after the call.
	 */
	public static boolean securityError = false;

	public static synchronized void updateMessages(Context context) {
		Logger.syncTrace("K10.updateMessages");

		securityError = false;
		try {
			MailUpdater.updateMessages(context, inboxUri, AccountType.k10);
		} catch (SecurityException e) {
			e.printStackTrace();
			securityError = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static synchronized int addAccounts(Context context, AccountGroups groups, int colorIndex) {
		securityError = false;
		try {
			return MailUpdater.addAccounts(context, accountsUri, AccountType.k10, groups, colorIndex);
		} catch (SecurityException e) {
			e.printStackTrace();
			securityError = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached only on failure; the caller gets its colour index back unchanged.
		return colorIndex;
	}
}
