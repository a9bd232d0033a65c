/*
 * Copies recent downloaded mail from each account listed by the provider at mailBaseUri into the
 * app's email table. run calls syncAllAccounts, which reads account and accountId pairs from
 * accountsUri and calls syncAccount for each pair. syncAccount finds the local account row by
 * username and deletes its stored emails. It then inserts each message newer than the EmailAdapter
 * cutoff, noting each in an AccountSyncState. Once every account is done, EmailAdapter.markChanged
 * is called.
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
import com.bellator.ActiveLock.adapter.EmailAdapter;

public class MailProviderSync implements Runnable {
	Context context;

	MailProviderSync(Context context) {
	    this.context = context;
	}

	public  static String mailBaseUri = "content://com.bellator.authority.MailProvider/";
	public  static Uri accountsUri = Uri.parse(mailBaseUri + "accounts");

	@Override
	public void run() {
		try {
			syncAllAccounts();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The only columns syncAccount reads from the provider, through MailColumn.
	 */
	final static String[] projection = { MailColumn.flags.toString(), MailColumn.sender_list.toString(),
			MailColumn.subject.toString(), MailColumn.preview.toString(), MailColumn.date.toString(), };

	/**
	 * Expects a local account row whose username equals account; the first column of that row is
	 * used as the account id.
	 */
	void syncAccount(String account, String id) {
		if (account == null) {
			return;
		}

		ContentResolver resolver = context.getContentResolver();

		Uri uri = Uri.parse(mailBaseUri + id);

		Cursor cursor = resolver.query(DBProvider.accountsUri, null,
				DataAccess.whereStringEquals("username", account), null, null);
		cursor.moveToFirst();

		int accountId = cursor.getInt(0);
		cursor.close();

		ObservedCursor notifier = App.getEmailNotifier();

		// Stored emails are removed before the provider is read; the number deleted is passed to
		// AccountSyncState as the previous count.
		int oldCount = resolver.delete(DBProvider.emailUri, DataAccess.whereLongEquals("account_id", accountId), null);

		AccountSyncState state = new AccountSyncState(accountId, oldCount);

		Cursor cursor2 = resolver.query(uri, projection, null, null, null);

		Logger.syncTrace("GetEmailFromProvider.getMail " + account + " " + cursor2.getCount());

		ContentValues values = new ContentValues();

		Time time = new Time(Time.TIMEZONE_UTC);

		String cutoff = EmailAdapter.getAfterTime();

		SyncEntry sync = App.accountMap.get(accountId);

		cursor2.moveToFirst();
		while (!cursor2.isAfterLast()) {
			String flags = MailColumn.flags.readString(cursor2);
			String sender = MailColumn.sender_list.readString(cursor2);
			String subject = MailColumn.subject.readString(cursor2);
			String preview = MailColumn.preview.readString(cursor2);

			// Keeps only messages with a sender whose flags contain X_DOWNLOADED, and excludes
			// senders containing the internal marker text.
			if ((sender != null) && (flags != null) && flags.contains("X_DOWNLOADED")
					&& !sender.contains("K9mail internal")) {

				// A row with no subject, no preview and an empty sender is skipped as malformed.
				if ((subject == null) && (preview == null) && "".equals(sender)) {
					Logger.syncTrace("Malformed message - skipping");
				} else {
					long message_time = MailColumn.date.readLong(cursor2);
					time.set(message_time);

					String stime = time.format3339(false);
					// The UTC RFC 3339 text is compared as a string with the cutoff; only messages
					// strictly after it are stored.
					if (stime.compareTo(cutoff) > 0) {
						// sender_list may hold "address;name": keep the name
						String[] split = sender.split(";");
						if (split.length == 2) {
							sender = split[1].trim();
						}

						// values is reused for every row, so it is cleared to drop the previous
						// row's fields.
						values.clear();
						values.put("account_id", accountId);
						values.put("name", sender);
						values.put("title", subject);
						values.put("summary", MailColumn.preview.readString(cursor2));

						state.checkMessage(stime, sender, subject);

						values.put("issued", stime);
						DataAccess.putFormattedDate(values, "issued");
						// Stores only the source type, not a per-message id.
						values.put("message_id", AccountType.mail_provider.toString());

						values.put("color", sync.color);
						values.put("account_name", sync.label);

						resolver.insert(DBProvider.emailUri, values);
					}
				}
			}
			cursor2.moveToNext();
		}
		cursor2.close();

		// The notifier is refreshed once after all inserts, and only then is the account's
		// AccountSyncState finished.
		notifier.refresh();
		notifier.getCount();

		state.finish();
	}

	void syncAllAccounts() {
		ContentResolver resolver = context.getContentResolver();

		Cursor cursor = resolver.query(accountsUri, null, null, null, null);
		int accountOffset = cursor.getColumnIndex("account");
		int accountIdOffset = cursor.getColumnIndex("accountId");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String account = cursor.getString(accountOffset);
			String id = cursor.getString(accountIdOffset);

			Logger.syncTrace("GetEmailFromProvider " + account);
			Logger.syncTrace("GetEmailFromProviderId " + id);

			syncAccount(account, id);

			cursor.moveToNext();
		}
		cursor.close();

		EmailAdapter.markChanged();
	}
}
