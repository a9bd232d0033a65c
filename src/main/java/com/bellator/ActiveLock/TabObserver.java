/*
 * Content observer that updates its tab in the activity when a change arrives. For email it
 * requeries the adapter first.
 */
package com.bellator.ActiveLock;

import android.database.ContentObserver;
import android.os.Handler;

class TabObserver extends ContentObserver {
	public Tab tab;
	ActiveLock activity;

	TabObserver(ActiveLock activity, Tab tab, Handler handler) {
		super(handler);
		this.tab = tab;
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		Logger.log("TabObserver onChange " + tab.toString());
		try {
			// A gv change updates the sms tab instead. The field itself is reassigned, so every
			// later change is also handled as sms.
			if (tab == Tab.gv)
				tab = Tab.sms;
			else if (tab == Tab.email) {
				activity.getEmailAdapter().requery();
			}
			activity.updateTab(tab);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
