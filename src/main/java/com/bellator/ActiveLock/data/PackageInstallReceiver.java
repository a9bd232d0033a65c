/*
 * Reacts to package broadcasts. When the installed package's data string names the mail provider,
 * it switches the Accounts screen from needing the provider to adding mail accounts, and resyncs
 * if asked.
 */
package com.bellator.ActiveLock.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.StringIds;

class PackageInstallReceiver extends BroadcastReceiver
{
	final Accounts accounts;
	private final boolean refresh;
	
	PackageInstallReceiver(Accounts a, boolean refreshAfterInstall)
	{
		this.accounts = a;
		this.refresh = refreshAfterInstall;
	}
	

	public void onReceive(Context context, Intent intent)
	{
		try {
			String data = intent.getDataString();
			Logger.debug("packageInstalled: " + data);
			
			// getDataString returns null when the intent carries no data; the catch below absorbs
			// that as a logged exception.
			if (data.contains("com.bellator.mailprovider"))
			{
				accounts.addButton.setText(StringIds.add_mail_account);
				accounts.needMailProvider = false;
				
				// refresh comes from the constructor; when it is false, the button and flag still
				// change but no sync runs.
				if (refresh)
					accounts.syncAccounts();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
