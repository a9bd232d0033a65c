/*
 * Background license check through the LicenseAuthenticator library, with the same caching and
 * result handling as the purchase-check task. checkVCast runs on a worker thread and maps the
 * authenticator's status code to true, false or unknown. A known answer is cached with a
 * timestamp, while an unknown code or an exception falls back on the cache.
 */
package com.bellator.ActiveLock;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import com.bellator.ActiveLock.prefs.Prefs;
import com.verizon.vcast.apps.LicenseAuthenticator;

class VCastCheckTask extends AsyncTask<Integer, Boolean, Boolean>
{

	final VCastCheckRunnable parent;

	private final Handler handler;

	VCastCheckTask(VCastCheckRunnable parent, Handler handler)
	{
		this.parent = parent;
		this.handler = handler;
	}

	@Override
	protected Boolean doInBackground(Integer... params)
	{
		return checkVCast(params);

	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		handleResult(result);

	}

	protected Boolean checkVCast(Integer... params)
	{
		try
		{

			LicenseAuthenticator licenseAuthenticator = new LicenseAuthenticator(Prefs.appContext);
			int result = licenseAuthenticator.a("YOUR_VCAST_KEYWORD");
			Boolean success = null;
			// Codes 0 and 1 give true, and 50 and 52 give false; any other code leaves success
			// null, so nothing is written to the cache.
			switch (result)
			{
				case 0:
					success = true;
					break;
				case 1:
					success = true;
					break;
				case 50:
					success = false;
					break;
				case 52:
					success = false;
					break;
				default:
					// unrecognised result: fall back to the cached value below
					break;
			}

			if (success != null)
			{
				Logger.log("VCast: result " + success);

				ActiveLock.licenseCache.putString(PrefKeys.lastValidKey, String.valueOf(success));
				ActiveLock.licenseCache.putString(PrefKeys.lastValidTimeKey, String.valueOf(System.currentTimeMillis()));
				ActiveLock.licenseCache.commit();

				return success;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// The cached result counts only if it is at most 432000000 ms (5 days) old and not in the
		// future; with no cache, the defaults false and 0 lead to false.
		Boolean result = Boolean.valueOf(ActiveLock.licenseCache.getString(PrefKeys.lastValidKey, "false"));
		long lastUpdate = Long.valueOf(ActiveLock.licenseCache.getString(PrefKeys.lastValidTimeKey, "0"));
		long timeElapsed = System.currentTimeMillis() - lastUpdate;

		if (timeElapsed >= 0 && timeElapsed <= 432000000L)
		{
			Logger.log("VCast: using cached result " + result);
			return result;
		}
		else
		{
			// error condition. Bail
			Logger.log("VCast: cache timed out. Returning false");
			return false;
		}
	}

	/**
	 * True disables preloading and hides ads, and false enables and shows them; the handler is
	 * then messaged 3 seconds later.
	 */
	protected void handleResult(Boolean result)
	{
		super.onPostExecute(result);
		Logger.log("VCast result " + result);
		ActiveLock.preloadEnabled = !result;
		App.adVisibility = ActiveLock.preloadEnabled ? View.VISIBLE : View.GONE;
		handler.sendEmptyMessageDelayed(0, 3000);
	}
}
