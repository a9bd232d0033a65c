/*
 * Updates the lock screen's date and battery texts from a battery broadcast, and does nothing
 * until batteryText exists.
 */
package com.bellator.ActiveLock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

class BatteryReceiver extends BroadcastReceiver {

	private final ActiveLock lock;

	BatteryReceiver(ActiveLock activeLock) {
		lock = activeLock;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (lock.batteryText != null) {
			int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
			String percentage;
			// Scales the level to a percent, e.g. level 45 of scale 50 gives 90 after integer
			// division; a broadcast without EXTRA_SCALE gives a scale of 0, and this line then
			// throws ArithmeticException.
			int level = (rawlevel * 100) / scale;
			percentage = ""+level;
			lock.summaryText.setText(lock.dateFormat.format(System.currentTimeMillis()));
			lock.batteryText.setText(context.getString(StringIds.batteryFormat).replaceAll("PERCENT", percentage));
		}
	}
};
