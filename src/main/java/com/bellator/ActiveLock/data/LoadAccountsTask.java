/*
 * Loads the account list for the `Accounts` screen behind a progress dialog. The dialog is shown
 * before the background work. `loadAccounts` syncs and builds the adapter off the UI thread.
 * `finishLoading` then dismisses the dialog, attaches the adapter and shows a dialog for each sync
 * error flag that is set.
 */
package com.bellator.ActiveLock.data;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.bellator.ActiveLock.LayoutIds;
import com.bellator.ActiveLock.StringIds;

class LoadAccountsTask extends AsyncTask<Void, Void, Void> {
	final Accounts accounts;
	private ProgressDialog progressDialog;

	LoadAccountsTask(Accounts accounts) {
		this.accounts = accounts;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The `Accounts` object serves as the dialog's context.
		progressDialog = ProgressDialog.show(accounts, null, "Loading...", true);
	}

	@Override
	protected Void doInBackground(Void... params) {
		return loadAccounts(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		finishLoading(result);
	}

	protected Void loadAccounts(Void... params) {
		accounts.syncAccounts();
		accounts.adapter = new AccountAdapter(this, accounts, LayoutIds.account_item, accounts.loadAccounts());
		// Next color continues after the loaded accounts, e.g. 3 loaded accounts make the next one
		// use index 3.
		accounts.nextColorIndex = accounts.adapter.getCount();
		return null;
	}

	protected void finishLoading(Void result) {
		super.onPostExecute(result);
		
		// A failing dismiss is printed and loading still completes.
		try { progressDialog.dismiss(); } catch (Exception e) { e.printStackTrace(); }
		progressDialog = null;
		
		accounts.updateEmptyMessage();
		accounts.listView.setAdapter(accounts.adapter);

		// Each flag is checked independently, so several dialogs can appear at once.
		if (K9MailSync.securityError)
			Accounts.showAppDialog(accounts, "K9");

		if (K10MailSync.securityError)
			Accounts.showAppDialog(accounts, "Kaiten");

		if (EmailSync.versionTooOld)
			new AlertDialog.Builder(accounts).setTitle(StringIds.emailVersionTitle).setMessage(StringIds.emailVersionMessage)
					.setNegativeButton(StringIds.close, null).create().show();

		if (EmailSync.authFailed)
			Accounts.showAppDialog(accounts, "Enhanced Email");
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		try {
			// The null check covers the case where `finishLoading` has already cleared the dialog.
			if (progressDialog != null)
				progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
