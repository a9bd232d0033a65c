// Stand-in for the Facebook SDK's session object (com.facebook.android.Facebook): login through the
// Facebook app (single sign-on, request code 32665), the access token, and Graph requests to the
// fixed Graph host.
package com.facebook.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Facebook {
	private static final int DEFAULT_AUTH_ACTIVITY_CODE = 32665;
	static final String GRAPH_URL = "https://graph.facebook.com/";

	final String appId;
	String accessToken = null;
	long accessExpires = 0;
	DialogListener authorizeListener;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/** Asks the Facebook app for a token; the answer comes to authorizeCallback. */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		authorizeListener = listener;
		Intent intent = new Intent();
		intent.setClassName("com.facebook.katana", "com.facebook.katana.ProxyAuth");
		intent.putExtra("client_id", appId);
		if (permissions.length > 0)
			intent.putExtra("scope", TextUtils.join(",", permissions));
		try {
			activity.startActivityForResult(intent, DEFAULT_AUTH_ACTIVITY_CODE);
		} catch (ActivityNotFoundException ex) {
			listener.onError(new DialogError(ex.getMessage()));
		}
	}

	/** The Facebook app's answer to authorize. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		if (requestCode != DEFAULT_AUTH_ACTIVITY_CODE || authorizeListener == null)
			return;
		String error = data == null ? null : data.getStringExtra("error");
		if (resultCode == Activity.RESULT_OK && error == null) {
			accessToken = data.getStringExtra("access_token");
			String expiresIn = data.getStringExtra("expires_in");
			accessExpires = expiresIn == null || expiresIn.equals("0") ? 0
					: System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
			if (isSessionValid())
				authorizeListener.onComplete(data.getExtras());
			else
				authorizeListener.onFacebookError(new FacebookError("Failed to receive access token."));
		} else if (resultCode == Activity.RESULT_OK) {
			authorizeListener.onFacebookError(new FacebookError(error));
		} else if (error != null) {
			authorizeListener.onError(new DialogError(error));
		} else {
			authorizeListener.onCancel();
		}
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	/**
	 * The token is extended by a service of the Facebook app, which is not on this device, so
	 * nothing is extended.
	 */
	public boolean extendAccessTokenIfNeeded(Context context, Object serviceListener) {
		return false;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	/** GET of a Graph path with the access token; an error reply's body is returned as well. */
	String request(String graphPath) throws IOException {
		String url = GRAPH_URL + graphPath + "?format=json";
		if (accessToken != null)
			url += "&access_token=" + URLEncoder.encode(accessToken, "UTF-8");
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
		StringBuilder body = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		for (String line; (line = reader.readLine()) != null;)
			body.append(line);
		reader.close();
		return body.toString();
	}

	/** Forgets the access token. */
	void logout() {
		accessToken = null;
		accessExpires = 0;
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
