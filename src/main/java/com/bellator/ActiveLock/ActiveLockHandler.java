/*
 * Any message delivered to this handler refreshes the lock screen status and, for every flavor
 * except demo, updates the license notification; exceptions are printed and swallowed.
 */
package com.bellator.ActiveLock;

import android.os.Handler;
import android.os.Message;

class ActiveLockHandler extends Handler {
	final ActiveLock lock;
	
	ActiveLockHandler(ActiveLock activeLock) {
		lock = activeLock;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try{
			App.refreshStatus(lock);
			if (ActiveLock.flavor != LicenseType.demo) GettingStartedDialog.updateLicenseNotification(lock);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
