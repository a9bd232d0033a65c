/*
 * Background license check that asks the store's purchase-check service whether this device's user
 * owns the app, then decides whether ads and preloading stay on. doInBackground runs
 * checkAndAppStore off the UI thread, and onPostExecute passes the Boolean to handleResult on the
 * UI thread. Fresh answers are written to ActiveLock.licenseCache with a timestamp, and that cache
 * is the fallback whenever the live check gives no answer.
 */
package com.bellator.ActiveLock;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;

import com.bellator.ActiveLock.prefs.Prefs;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;

class AndAppStoreCheckTask extends AsyncTask<Integer, Boolean, Boolean>
{

	final AndAppStoreCheckRunnable parent;

	private final Handler handler;

	AndAppStoreCheckTask(AndAppStoreCheckRunnable parent, Handler handler)
	{
		this.parent = parent;
		this.handler = handler;
	}

	@Override
	protected Boolean doInBackground(Integer... params)
	{
		return checkAndAppStore(params);

	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		handleResult(result);

	}

	/**
	 * Returns false without contacting the server when the store client reports no user; an
	 * exception or a non-200 reply drops through to the cached result below.
	 */
	protected Boolean checkAndAppStore(Integer... params)
	{
		try
		{
			final String appId = "YOUR_ANDAPPSTORE_APP_ID";
			final String salt = "YOUR_PURCHASE_CHECK_SALT";
			TelephonyManager tm = (TelephonyManager) Prefs.appContext.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = tm.getDeviceId();
			URL url = new URL("http://andappstore.com/AndroidApplications/purchaseCheck");
			HttpURLConnection con = (HttpURLConnection) url.openConnection();

			con.setReadTimeout(15000 /* milliseconds */);
			con.setConnectTimeout(15000 /* milliseconds */);

			// The username comes from the first column of the first row of the store client's
			// content provider; an empty cursor leaves it null.
			String username = null;
			Cursor info = Prefs.appContext.getContentResolver()
					.query(Uri.parse("content://com.andappstore.client/user"), null, null, null, null);
			try
			{
				if (info.moveToNext())
				{
					username = info.getString(0);
				}
			}
			finally
			{
				if (info != null)
				{
					info.close();
				}
			}
			if (username == null)
			{
				return false;
			}
			Logger.log("username=" + username + " " + deviceId);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream());
			out.write("u=" + username);
			out.write("&");
			out.write("d=" + deviceId);
			out.write("&");
			out.write("a=" + appId);
			out.close();

			int responseCode = con.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK)
			{
				Logger.log(Prefs.appContext.getString(StringIds.authOkMessage));
				// The reply body is read as 20 bytes and compared with a SHA-1 digest of deviceId
				// plus salt computed here; a match means the purchase is confirmed.
				byte[] received = new byte[20];
				con.getInputStream().read(received, 0, 20);
				byte[] computed = MessageDigest.getInstance("SHA1").digest((deviceId + salt).getBytes("UTF-8"));
				boolean result = Arrays.equals(received, computed);
				Logger.log("AndAppStore: result " + result);

				// Both the result and the current time are stored as strings, so a later check
				// that gets no answer can reuse this one.
				ActiveLock.licenseCache.putString(PrefKeys.lastValidKey, String.valueOf(result));
				ActiveLock.licenseCache.putString(PrefKeys.lastValidTimeKey, String.valueOf(System.currentTimeMillis()));
				ActiveLock.licenseCache.commit();

				return result;
			}
			else
			{
				Logger.log("AndAppStore authentication ERROR: " + con.getResponseCode() + " " + con.getResponseMessage());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// try using the cache
		Boolean result = Boolean.valueOf(ActiveLock.licenseCache.getString(PrefKeys.lastValidKey, "false"));
		long lastUpdate = Long.valueOf(ActiveLock.licenseCache.getString(PrefKeys.lastValidTimeKey, "0"));
		long timeElapsed = System.currentTimeMillis() - lastUpdate;

		// The cached answer counts for at most 432000000 ms, which is 5 days; a negative elapsed
		// time counts as expired. Example: a stored time 2 days old returns the cached value, 6
		// days old returns false, and an empty cache defaults to time 0 and so also gives false.
		if (timeElapsed >= 0 && timeElapsed <= 432000000L)
		{
			Logger.log("AndAppStore: using cached result " + result);
			return result;
		}
		else
		{
			// No go! Time to bail
			Logger.log("AndAppStore: cache timed out. Returning false");
			return false;
		}
	}

	/**
	 * A true result turns preloading off and hides ads, and false does the opposite; either way
	 * the handler gets an empty message 0 after 3 seconds.
	 */
	protected void handleResult(Boolean result)
	{
		super.onPostExecute(result);
		Logger.log("AndAppStore result " + result);
		ActiveLock.preloadEnabled = !result;
		App.adVisibility = ActiveLock.preloadEnabled ? View.VISIBLE : View.GONE;
		handler.sendEmptyMessageDelayed(0, 3000);
	}
}
