/*
 * Receives the outcome of the market license check and sets the shared preload and ad-visibility
 * flags, then sends the handler an empty message 0 after 3 seconds. An allowed license refreshes
 * the cached timestamp, while a denial or an error falls back on that timestamp.
 */
package com.bellator.ActiveLock;

import android.os.Handler;
import android.view.View;

class LicenseCheckCallback implements LicenseListener
{

	final LicenseCheckRunnable parent;
	
	private final Handler handler;

	LicenseCheckCallback(LicenseCheckRunnable parent, Handler handler)
	{
		this.parent = parent;
		this.handler = handler;
	}

	@Override
	public void onLicenseAllowed()
	{
		Logger.log("checkLicense ALLOW");

		ActiveLock.preloadEnabled = false;
		App.adVisibility = View.GONE;
		handler.sendEmptyMessageDelayed(0, 3000);

		// Save the current cache time
		ActiveLock.licenseCache.putString(PrefKeys.lastValidTimeKey, String.valueOf(System.currentTimeMillis()));
		ActiveLock.licenseCache.commit();
	}

	@Override
	public void onLicenseDenied()
	{
		Logger.log("checkLicense DONT ALLOW");
		long lastUpdate;
		// A null cache is treated as a timestamp of 0, which puts the elapsed time far outside the
		// window, so it counts as expired.
		if (ActiveLock.licenseCache == null)
		{
			lastUpdate = 0;
		}
		else
		{
			lastUpdate = Long.valueOf(ActiveLock.licenseCache.getString(PrefKeys.lastValidTimeKey, "0"));
		}
		long timeElapsed = System.currentTimeMillis() - lastUpdate;

		// Within 432000000 ms (5 days) of the last allowed check a denial is ignored and ads stay
		// hidden; for example, a last success 3 days ago keeps preloadEnabled false.
		if (timeElapsed >= 0 && timeElapsed <= 432000000L)
		{
			Logger.log("AndroidMarket: using cached result");
			ActiveLock.preloadEnabled = false;
			App.adVisibility = View.GONE;
		}
		else
		{
			// Not allowed and the cached result has expired
			Logger.log("AndroidMarket: cache timed out. Returning false");
			ActiveLock.preloadEnabled = true;
			App.adVisibility = View.VISIBLE;
		}
		handler.sendEmptyMessageDelayed(0, 3000);
	}

	@Override
	public void onLicenseError(LicenseError errorCode)
	{
		Logger.log("checkLicense ERROR");
		// Errors are handled exactly like denials, so the cache window also covers failed checks.
		onLicenseDenied();
	}

}
