/*
 * Broadcast receiver base class that runs a two-step pause handshake. A pause_request from a
 * permitted package gets a fresh random secret, which is stored in the static field and sent back
 * in a pause_granted broadcast addressed to that package. A later pause broadcast must carry that
 * secret, be addressed to this package, and name a source package and label before the abstract
 * pause hook runs. A resume broadcast calls resume with no checks. isEnabled and isPermitted
 * default to true and can be overridden to filter requests.
 */
package com.bellator.pausemediator;

import java.security.SecureRandom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public abstract class Mediator extends BroadcastReceiver {

	/**
	 * Static, so the grant and the later pause, handled in separate onReceive calls, share it
	 * within the process.
	 */
	static int secret = -1;
	
	public int randomSecret() {
		// nextInt(Integer.MAX_VALUE) returns 0 to MAX_VALUE - 1, so a generated secret never
		// equals -1.
		return new SecureRandom().nextInt(Integer.MAX_VALUE);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!isEnabled(context)) {
			return;
		}
		
		// Build.VERSION.SDK is a string and is parsed here; an API level below 4 means Android 1.5
		// or earlier.
		if (Integer.valueOf(Build.VERSION.SDK).intValue() < 4) {
			PauseLog.log("Pause mediator does not support Android 1.5");
			return;
		}
		
		String action = intent.getAction();
		if (action == null)
			return;

		PauseLog.log("Mediator " + action);
		
		if (action.equals("com.bellator.pausemediator.pause_request")) {
    		String packageName = intent.getStringExtra("PackageExtra");
    		PauseLog.log("pause request from " + packageName);
    		
    		if (packageName != null)
    			packageName = packageName.trim();
    		// Trimming first makes a whitespace-only package count as empty.
    		boolean emptyPackage = packageName == null || packageName.length() == 0;
    		if (emptyPackage) {
    			PauseLog.log("Mediator EMPTY PACKAGE");
    			return;
    		}
    		
    		if (!isPermitted(context, packageName)) {
    			PauseLog.log("Mediator PACKAGE DOES NOT HAVE PERMISSION: " + packageName);
    			return;
    		}
    		
    		// Each grant overwrites the previous secret, so only the most recently granted
    		// requester can pause.
    		secret = randomSecret(); 
    		PauseLog.log("SECRET generated");
    		
    		intent = new Intent("com.bellator.pausemediator.pause_granted")
    			.putExtra("PackageExtra", context.getPackageName())
    			.putExtra("SecretExtra", secret);
    		
    		PackageHelper helper = new PackageHelper();
    		helper.setTargetPackage(intent, packageName);
			
			context.sendBroadcast(intent);
			
		}
		
		else if (action.equals("com.bellator.pausemediator.pause")) {
			
			int requestSecret = intent.getIntExtra("SecretExtra", 0);
			// -1 means no request has been granted since the last pause.
			if (secret == -1 || secret != requestSecret) {
    			PauseLog.log("Mediator BAD SECRET");
				return;
			}
			// The secret is cleared before the remaining checks, so one secret allows at most one
			// pause attempt, even if a later check rejects it.
			secret = -1;
			
			PackageHelper helper = new PackageHelper();
			
			String ourPackage = context.getPackageName();
			String targetPackage = helper.getIntentPackage(intent);
			
			boolean badPackage = targetPackage == null || !targetPackage.equals(ourPackage);
			if (badPackage) {
    			PauseLog.log("Mediator BAD PACKAGE");
				return;
			}
			
			String sourcePackage = intent.getStringExtra("PackageExtra");
			if (sourcePackage == null) {
    			PauseLog.log("Mediator BAD CALLING PACKAGE");
    			return;
			}
			
			String label = intent.getStringExtra("LabelExtra");
			if (label == null) {
    			PauseLog.log("Mediator BAD CALLING LABEL");
    			return;
			}
			
			PauseLog.log("Mediator PAUSING");
			pause(context, sourcePackage, label);
		}
		
		else if (action.equals("com.bellator.pausemediator.resume")) {
			resume(context);
		}
		
	}
	
	public boolean isEnabled(Context context) {
		return true;
	}
	
	public boolean isPermitted(Context context, String pkg) {
		return true;
	}
	
	public abstract void pause(Context context, String pkg, String label);
	public abstract void resume(Context context);
}
