/*
 * Reacts to broadcasts from the mail provider app. An error action records an error in
 * `lastResult`. A good-account action turns on the mail protocol preference and stores the sent
 * address as a `mail_provider` account, but only if no account with that username exists. Any
 * other action resets `lastResult` to ok and starts `AlarmService` to fetch email.
 */
package com.bellator.ActiveLock.data;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.prefs.Prefs;

public class EMailReceiver extends BroadcastReceiver {

	/**
	 * Shared static status, last set by whichever broadcast arrived most recently.
	 */
	public static SyncResult lastResult = SyncResult.ok;
	
	static final String accountProjection[] = { "username" };

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.log("EMailReceiver onReceive " + intent.getAction());

		if ("com.bellator.mailprovider.error".equals(intent.getAction())) {
			
			Logger.log("************** EMAIL ERROR ****************");
			lastResult = SyncResult.error;
			
		} else if ("com.bellator.mailprovider.goodAccount".equals(intent.getAction())) {

			Logger.log("************** GOOD ACCOUNT ****************");

			String address = intent.getStringExtra("account");
						
			// The preference is switched on even when the account already exists.
			Prefs.prefs.edit().putBoolean("use_mail_protocol", true).commit();

			ContentResolver contentResolver = context.getContentResolver();
			
			Cursor c = contentResolver.query(DBProvider.accountsUri, accountProjection, DataAccess.whereStringEquals(
					"username", address), null, null);

			// A null cursor counts as "not found", so the account is inserted.
			if (c == null || c.getCount() == 0) {

				// Index is the total of the mail_provider, k9, k10, gmail and get_from_google
				// counts plus 2; e.g. one gmail account and no others gives `colorFor(3)`.
				int color = Accounts.colorFor(AccountType.mail_provider.count + 2 + AccountType.k9.count + 
						AccountType.k10.count + AccountType.gmail.count + AccountType.get_from_google.count);

				ContentValues values = new ContentValues();
				values.put("account_type", AccountType.mail_provider.toString());
				values.put("username", address);
				values.put("password", "");
				values.put("color", color);

				Uri uri = contentResolver.insert(DBProvider.accountsUri, values);

				try {
					// The Uri from insert holds only the row id, so `Long.valueOf` recovers it.
					// Any exception here, such as a null `Accounts.instance`, is printed and the
					// steps below still run.
					Accounts.instance.adapter.add(new AccountItem(Long.valueOf(uri.toString()), AccountType.mail_provider,
							color, address, "", true));
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Wakes cursors registered on `accountsUri` by `DBProvider.query`.
				contentResolver.notifyChange(DBProvider.accountsUri, null);

				App.reloadAccounts();
				
			}

			if (c != null)
				c.close();

		} else {
			
			lastResult = SyncResult.ok;
			
			Logger.log("************** NEW EMAIL ****************");

			Intent i = new Intent(context, AlarmService.class);
			i.setAction(AlarmType.GetEMailFromProvider.toString());
			context.startService(i);
		}

	}

}
