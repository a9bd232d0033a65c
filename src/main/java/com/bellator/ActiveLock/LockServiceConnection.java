/*
 * Handles the service bind: on connect it wraps the binder, reads a start code for ARM_APP_ID into
 * ActiveLock.startMode and unbinds. Code 1 stores "true" in the secret prefs. Any other code
 * stores "false", and an exception resets the code to 0; in both of those cases the lock is
 * replaced with GettingStartedPicker.
 */
package com.bellator.ActiveLock;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

class LockServiceConnection implements ServiceConnection {
	final ActiveLock lock;

	LockServiceConnection(ActiveLock activeLock) {
		lock = activeLock;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		// A cached armService is reused; onServiceDisconnected clears it, so the next connect
		// wraps the new binder.
		if (lock.armService == null) {
			lock.armService = com.skt.arm.aidl.a_2.a(service);
		}
		try {
			ActiveLock.ensureSecretPrefs();
			ActiveLock.startMode = lock.armService.a("ARM_APP_ID");
			if (ActiveLock.startMode == 1) { 
				ActiveLock.secretPrefs.putString("Ubinuri", "true");
				ActiveLock.secretPrefs.commit();
			}
			else {
				ActiveLock.secretPrefs.putString("Ubinuri", "false");
				ActiveLock.secretPrefs.commit();
				lock.unbindArmService();
				lock.startActivity(new Intent(lock, GettingStartedPicker.class));
				lock.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			lock.unbindArmService();
			ActiveLock.startMode = 0;
			lock.startActivity(new Intent(lock, GettingStartedPicker.class));
			lock.finish();
			return;
		}
		lock.unbindArmService();
	}

	public void onServiceDisconnected(ComponentName name) {
		lock.armService = null;
		
	}
}
