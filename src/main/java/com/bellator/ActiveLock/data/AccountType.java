/*
 * Names the account kinds, each tied to an external app preference and a label string id, with a
 * mutable count held per constant and starting at zero.
 */
package com.bellator.ActiveLock.data;

import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.prefs.ExternalApp;

public enum AccountType {
	gmail( ExternalApp.gmail_app, StringIds.account_type_gmail ),
	get_from_google( ExternalApp.gmail_app, StringIds.account_type_google ),
	mail_provider( ExternalApp.popimap_app, StringIds.account_type_mail_provider ),
	k9( ExternalApp.k9_app, StringIds.account_type_k9 ),
	k10( ExternalApp.k10_app, StringIds.account_type_k10 ),
	td( ExternalApp.td_app, StringIds.account_type_td ),
	ee( ExternalApp.ee_app, StringIds.account_type_ee );

	public int count;

	private AccountType( ExternalApp preference, int labelId ) {
		this.prefKey = preference;
		this.labelId = labelId;
		count = 0;
	}
	/**
	 * gmail and get_from_google both report their sum: counts of 2 and 1 give 3 for either
	 * constant, while every other constant returns its own count.
	 */
	public int getCount() {
		switch( this ) {
		case gmail:
		case get_from_google:
			return
				AccountType.get_from_google.count +
				AccountType.gmail.count;

		default:
			return count;
		}
	}

	public ExternalApp prefKey;
	public int labelId;
}
