/*
 * Supplies AuthCredentials built from Prefs.getGvCredentials and shows a long toast describing
 * GoogleVoiceUpdater's last AuthError while Tab.gv is shown.
 */
package com.bellator.ActiveLock.data;

import android.content.Context;
import android.widget.Toast;

import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.prefs.Prefs;
import com.bellator.ActiveLock.voice.AuthCredentials;
import com.bellator.ActiveLock.voice.AuthError;

import org.apache.http.auth.UsernamePasswordCredentials;

public class AuthHelper {
	private static AuthCredentials credentials = null;
	public static AuthCredentials getCredentials(){
		// Built from the stored credentials on every call, so changed ones take effect.
		UsernamePasswordCredentials c = Prefs.getGvCredentials();
		credentials = new AuthCredentials(c.getUserName(),c.getPassword());
		return credentials;
	}
	/**
	 * Shows nothing when the tab is hidden or the last error is NoError; BadAuthentication uses a
	 * fixed string id and every other error uses its own message text.
	 */
	public static void showAuthError(Context context) {
		if(Tab.gv.isShown()){
			AuthError authError = GoogleVoiceUpdater.getLastError(); 
			switch (authError) {
			case BadAuthentication:
				Toast.makeText(context, StringIds.badAuthentication, Toast.LENGTH_LONG).show();
				break;
			case NoError:
				//if there's no error, don't do anything!
				break;
			default:
				Toast.makeText(context, authError.message, Toast.LENGTH_LONG).show();
				break;
			}
		}
	}
}
