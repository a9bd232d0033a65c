/*
 * Receiver on the requesting side. When a pause_granted broadcast arrives within timeoutMillis of
 * requestTime, it echoes the secret back in a pause broadcast addressed to the granting package,
 * along with this app's label and package name.
 */
package com.bellator.pausemediator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;

public final class Requester extends BroadcastReceiver {

	static long timeoutMillis = 5000;
	
	/**
	 * Starts at 0; while it stays 0, every grant arrives after the window and is dropped.
	 */
	static long requestTime;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		if (action == null)
			return;
		
 		PauseLog.log("onReceive " + action);
 		
 		if (Integer.valueOf(Build.VERSION.SDK).intValue() < 4) {
 			PauseLog.log("Pause mediator does not support Android 1.5");
 			return;
 		}
 		
    	if (action.equals("com.bellator.pausemediator.pause_granted")) {
    		
    		long now = System.currentTimeMillis();
    		// With requestTime 1000, a grant at 6000 passes and one at 6001 times out.
    		if (now > requestTime + timeoutMillis) {
    			PauseLog.log("not paused (timeout)");
    			return;
    		}
    		
    		String packageName = intent.getStringExtra("PackageExtra");
    		if (packageName == null) {
    			PauseLog.log("not paused (null package)");
    			return;
    		}
    		
    		int secret = intent.getIntExtra("SecretExtra", 0);
    		
            PackageHelper helper = new PackageHelper();
    		ApplicationInfo info = helper.getAppInfo(context);
    		String label = (String)context.getPackageManager().getApplicationLabel(info);
    		
			intent = new Intent("com.bellator.pausemediator.pause")
				.putExtra("LabelExtra", label)
				.putExtra("PackageExtra", context.getPackageName())
				.putExtra("SecretExtra", secret);
			
			// Setting the granter's package means only that package's receivers get the secret.
			helper.setTargetPackage(intent, packageName);
			
			context.sendBroadcast(intent);								
    	}
	}
}
