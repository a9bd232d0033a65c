/*
 * saveSession writes the client's token and expiry; restoreSession loads them back into the client
 * and reports whether the client accepts them as valid.
 */
package com.bellator.ActiveLock.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;

/**
 * Keeps the Facebook client's access token in the "facebook-session" preferences file, which
 * BackupRestore copies.
 */
public class FacebookSession
{
	static final String PREFS_NAME = "facebook-session";

	public static boolean saveSession(Facebook client, Context context)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("access_token", client.getAccessToken());
		editor.putLong("expires_in", client.getAccessExpires());
		// Returns whether the preferences were written.
		return editor.commit();
	}

	public static boolean restoreSession(Facebook client, Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// With nothing saved, the token is null and the expiry 0.
		client.setAccessToken(prefs.getString("access_token", null));
		client.setAccessExpires(prefs.getLong("expires_in", 0));
		return client.isSessionValid();
	}
}
