/*
 * Builds launch intents for mail accounts whose count is above zero. Each intent gets a "tab"
 * extra naming the email tab. The list holds at most one intent per app component.
 */
package com.bellator.ActiveLock;

import android.content.ComponentName;
import android.content.Intent;

import com.bellator.ActiveLock.data.AccountType;

import java.util.ArrayList;
import java.util.TreeSet;

public class EmailIntentList extends ArrayList {
	public EmailIntentList(AccountType[] accounts) {
		TreeSet treeSet = new TreeSet();
		for (AccountType accountType : accounts) {
			if (accountType.getCount() > 0) {
				Intent accountIntent = accountType.prefKey.getLaunchIntent();
				if (accountIntent != null) {
					accountIntent.putExtra("tab", Tab.email.toString());
					ComponentName component = accountIntent.getComponent();
					// The set of components keeps the first account's intent when two accounts
					// launch the same component, so order in the accounts array decides which one
					// wins.
					if (!treeSet.contains(component)) {
						add(accountIntent);
						treeSet.add(component);
					}
				}
			}
		}
	}
}
