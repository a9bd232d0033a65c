/*
 * When MyApp is first initialized, it sets App's static ad visibility, status text and provider
 * authority.
 */
package com.bellator.ExecAssist.ad;

import android.view.View;

import com.bellator.ActiveLock.App;

public class MyApp extends App {
	static {
		adVisibility = View.VISIBLE;
		statusText = "YOUR_APP_KEY";
		providerAuthority = "com.bellator.ExecAssist.Provider.ad";
	}
}
