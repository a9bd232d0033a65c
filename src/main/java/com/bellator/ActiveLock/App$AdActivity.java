package com.bellator.ActiveLock;

import android.app.Activity;

import com.google.ads.AdView;

/**
 * Activity base that holds the banner App.updateAdBanner creates. adView stays null until the
 * first banner is created.
 */
public class App$AdActivity extends Activity {
	public AdView adView;
}
