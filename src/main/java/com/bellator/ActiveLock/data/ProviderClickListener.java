/*
 * Click handler for one account row. gmail and get_from_google items open the account dialog, and
 * a mail_provider item opens its editor unless the installed mail provider is outdated. The k9,
 * k10, td and ee types only show a notice toast, and any other type does nothing.
 */
package com.bellator.ActiveLock.data;

import android.view.View;
import android.widget.Toast;

import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.prefs.Prefs;

class ProviderClickListener implements View.OnClickListener {
	/**
	 * Adapter that owns this row; its owner's accounts object handles the dialogs and editing.
	 */
	final AccountAdapter owner;
	private final AccountItem item;
	ProviderClickListener(AccountAdapter accountAdapter, AccountItem item){
		owner = accountAdapter;
		this.item = item; 
	}

	@Override
	public void onClick(View v) {
		switch (item.type) {
			case gmail:
			case get_from_google:
				owner.owner.accounts.showAccountDialog(item);
				break;
			case mail_provider:
				if(Prefs.isMailProviderOld(Prefs.appContext))
					Toast.makeText(Prefs.appContext,StringIds.mailProviderOutdated, Toast.LENGTH_LONG).show();
				else
					owner.owner.accounts.editAccount(item.name);
				break;
			case k9:
				Toast.makeText(owner.getContext(),StringIds.k9Notice, Toast.LENGTH_LONG).show();
				break;
			case k10:
				Toast.makeText(owner.getContext(),StringIds.k10Notice, Toast.LENGTH_LONG).show();
				break;
			case td:
				Toast.makeText(owner.getContext(),StringIds.tdNotice, Toast.LENGTH_LONG).show();
				break;
			case ee:
				Toast.makeText(owner.getContext(),StringIds.eeNotice, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
		}
	}
}
