/*
 * Wires the accounts step of the getting-started screen: one button opens the Accounts activity,
 * an info button shows a dialog, and any other registered view advances the screen. That other
 * view is the next button, which the base class registers. Building the listener also clears the
 * stored change-message flag.
 */
package com.bellator.ActiveLock;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.bellator.ActiveLock.data.Accounts;
import com.bellator.ActiveLock.prefs.Prefs;

public class AccountStepListener extends StepClickListener {
	final GettingStarted screen;
	
	AccountStepListener(GettingStarted screen) {
		super(screen);
		this.screen = screen;
		// Both buttons share this listener, so onClick tells them apart by view id.
		screen.findViewById(ViewIds.accountsButton).setOnClickListener(this);
		screen.findViewById(ViewIds.accountsInfoButton).setOnClickListener(this);
		Prefs.prefs.edit().putBoolean("show_gmail_change_msg", false).commit();
	}
	
	public void onClick(View view) {
		if (view.getId() == ViewIds.accountsButton) {
			screen.startActivity(new Intent(screen, Accounts.class));
		} else if (view.getId() == ViewIds.accountsInfoButton) {
			new AlertDialog.Builder(screen)
			.setTitle(StringIds.accountsInfoTitle)
			.setMessage(StringIds.accountsInfoMessage)
			.setPositiveButton(StringIds.ok, null)
			.create().show();
		} else {
			screen.goToNext();
		}
	}
}
