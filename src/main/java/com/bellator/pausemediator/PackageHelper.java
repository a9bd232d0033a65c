/*
 * Thin wrappers that read or set an Intent's explicit target package and return the context's
 * ApplicationInfo; the mediator and requester both use them.
 */
package com.bellator.pausemediator;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

class PackageHelper {

	public String getIntentPackage(Intent intent) {
		return intent.getPackage();
	}
	
	public Intent setTargetPackage(Intent intent, String targetPackage) {
		return intent.setPackage(targetPackage);
	}
	
	public ApplicationInfo getAppInfo(Context context) {
		return context.getApplicationInfo();
	}
	
}
