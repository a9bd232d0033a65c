/*
 * Shared sync for external mail providers. updateMessages replaces the stored emails of each local
 * account of one AccountType with the provider's inbox messages newer than the EmailAdapter
 * cutoff. It first deletes each account's emails and maps the username to an AccountSyncState,
 * then reads the inbox, keeps rows whose account is in that map, and bulk-inserts them. Afterwards
 * it finishes each state and marks the email list changed. addAccounts adds the provider's
 * accounts to an AccountGroups, and both methods are synchronized on the class.
 */
package com.bellator.ActiveLock.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.Time;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.ObservedCursor;
import com.bellator.ActiveLock.SyncEntry;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.adapter.EmailAdapter;

import java.util.TreeMap;

public class MailUpdater {

	public static synchronized void updateMessages(Context context, Uri uri, final AccountType type) {
		Logger.syncTrace("K9.updateMessages " + type.toString());

		Tab.email.isLocked = true;

		ContentResolver resolver = context.getContentResolver();

		ObservedCursor notifier = App.getEmailNotifier();
		int oldSize = notifier.getCount();

		Cursor cursor = resolver.query(DBProvider.accountsUri, null,
				DataAccess.whereStringEquals("account_type", type.toString()), null, null);

		// Keyed by username, which is the value inbox rows carry in their account column.
		TreeMap<String, AccountSyncState> states = new TreeMap<String, AccountSyncState>();

		int usernameCol = cursor.getColumnIndex("username");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			// The first column of the local account row is taken as the account id.
			int accountId = cursor.getInt(0);
			String username = cursor.getString(usernameCol);

			// Deleting before the provider read means the inserts below fully replace the
			// account's emails; the count removed becomes the state's previous count.
			int oldCount = resolver.delete(DBProvider.emailUri, DataAccess.whereLongEquals("account_id",
					accountId), null);

			Logger.syncTrace("K9K10.updateMessages testers.put " + username + " " + oldSize);
			AccountSyncState state = new AccountSyncState(accountId, oldCount);
			states.put(username, state);
			cursor.moveToNext();
		}
		cursor.close();

		Cursor cursor2 = resolver.query(uri, null, null, null, null);
		Logger.syncTrace("K9 cursor = " + cursor2);
		if (cursor2 != null) {
			ContentValues[] values1 = null;
			try {
				int senderIdx = cursor2.getColumnIndex("sender");
				int timeIdx = cursor2.getColumnIndex("date");
				int subjectIdx = cursor2.getColumnIndex("subject");
				int previewIdx = cursor2.getColumnIndex("preview");
				int accountIdx = cursor2.getColumnIndex("account");
				int uriIdx = cursor2.getColumnIndex("uri");

				Time time = new Time(Time.TIMEZONE_UTC);

				String cutoff = EmailAdapter.getAfterTime();

				int idx = 0;

				// Sized for every inbox row, but only idx entries get filled; rows from other
				// accounts or older than the cutoff leave the trailing slots null.
				values1 = new ContentValues[cursor2.getCount()];

				cursor2.moveToFirst();
				while (!cursor2.isAfterLast()) {
					String thisAccount = cursor2.getString(accountIdx);
					Logger.syncTrace("K9K10.updateMessages thisAccount = " + thisAccount);
					if (states.containsKey(thisAccount)) {
						long millis = cursor2.getLong(timeIdx);
						time.set(millis);

						String stime = time.format3339(false);

						// Times are compared as UTC RFC 3339 strings, and only messages strictly
						// after the cutoff are stored.
						if (stime.compareTo(cutoff) > 0) {
							AccountSyncState state = states.get(thisAccount);
							long accountId = state.accountId;

							String subject = cursor2.getString(subjectIdx);
							String name = cursor2.getString(senderIdx);

							values1[idx] = new ContentValues();

							values1[idx].put("name", name);
							values1[idx].put("title", subject);
							values1[idx].put("summary", cursor2.getString(previewIdx));

							state.checkMessage(stime, name, subject);

							values1[idx].put("issued", stime);
							Logger.syncTrace("K9 issued: " + stime);
							values1[idx].put("account_id", accountId);

							// The colour and label of the account's entry in App.accountMap are
							// copied onto each row.
							SyncEntry sync = App.accountMap.get(accountId);

							values1[idx].put("color", sync.color);
							values1[idx].put("account_name", sync.label);

							DataAccess.putFormattedDate(values1[idx], "issued");
							// Joins the type and the provider's message uri with '!', so type k9
							// and uri U give "k9!U".
							values1[idx].put("message_id", ""
									+ type + "!"
									+ cursor2.getString(uriIdx));

							++idx;
						}
					}
					cursor2.moveToNext();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor2.close();
			}

			resolver.bulkInsert(DBProvider.emailUri, values1);
			notifier.refresh();

			// Finishing the states waits until the inserts and notifier refresh are done.
			for (AccountSyncState state : states.values()) {
				state.finish();
			}

			EmailAdapter.markChanged();
		}
		Tab.email.isLocked = false;
	}

	/**
	 * Adds one AccountItem for each non-empty accountName not already in groups, coloured by
	 * colorOffset, which grows by 3 per added account. Starting from 0, two new accounts get
	 * colours 0 and 3 and the method returns 6. A null cursor returns the offset unchanged.
	 */
	public static synchronized int addAccounts(Context context, Uri uri, final AccountType type,
			AccountGroups groups, int colorOffset) {
		ContentResolver resolver = context.getContentResolver();

		Cursor accountCursor = resolver.query(uri, null, null, null, null);
		if (accountCursor == null) {
			Logger.syncTrace("K9: no accounts found");
			return colorOffset;
		}

		try {
			int accountUsernameIdx = accountCursor.getColumnIndex("accountName");

			accountCursor.moveToFirst();
			while (!accountCursor.isAfterLast()) {
				String username = accountCursor.getString(accountUsernameIdx);

				if ((username != null) && (username.length() > 0)) {
					AccountItem item = new AccountItem(0, type, Accounts.colorFor(colorOffset),
							username, "", false);

					Logger.syncTrace("K9 have account " + username);
					if (!groups.containsName(item)) {
						Logger.syncTrace("K9 adding account " + username);
						groups.add(item);
						colorOffset += 3;
					}
				}

				accountCursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			accountCursor.close();
		}

		return colorOffset;
	}
}
