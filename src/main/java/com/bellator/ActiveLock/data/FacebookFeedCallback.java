/*
 * Fetches the user's home stream through the Facebook SDK and replaces the stored Facebook feed
 * rows with it. The constructor restores the saved session, asks for a token extension if needed
 * and starts the asynchronous me/home request with itself as listener, so creating the object is
 * what starts the fetch. onComplete parses the JSON reply, clears the table at
 * DBProvider.facebookFeedUri and inserts one row per usable post. It then marks the sync OK and
 * refreshes the tab, the source, the observers and the widgets. SDK errors can open a reconnect
 * screen when reconnectOnError is set; other failures are only logged.
 */
package com.bellator.ActiveLock.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.prefs.Prefs;
import com.bellator.ActiveLock.widgets.WidgetUpdateService;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookFeedCallback implements AsyncFacebookRunner.RequestListener {
	Context context;
	/**
	 * When true, a Facebook error starts FBReader.Reconnect as a new task so the user can sign in
	 * again.
	 */
	boolean reconnectOnError;
	public FacebookFeedCallback(Context context, boolean reconnectOnError) {
		this.context = context;
		this.reconnectOnError = reconnectOnError;
		Facebook facebookClient = Prefs.getFacebookClient();
		AsyncFacebookRunner facebookAsyncRunner = new AsyncFacebookRunner(facebookClient);
		FacebookSession.restoreSession(facebookClient,context);
		Logger.debug("session valid " + facebookClient.isSessionValid());
		facebookClient.extendAccessTokenIfNeeded(context, null);
		facebookAsyncRunner.request("me/home", this);
	}
	@Override
	public void onComplete(String response, Object state) {
        try {
	        JSONObject jsonObject = Util.parseJson(response);

	        JSONArray data = jsonObject.getJSONArray("data");
	        try {
				Uri uri = DBProvider.facebookFeedUri;
				ContentResolver contentResolver = context.getContentResolver();
				// Old rows are deleted before any post is read, so a reply in which every post
				// fails leaves the table empty.
				contentResolver.delete(uri,null,null);

				// One ContentValues object is reused for every post and cleared before each fill.
				ContentValues values = new ContentValues();

				for (int i = 0; i < data.length(); i++) {
					jsonObject = data.getJSONObject(i);
		            // A post without message, from.name or created_time throws inside this block,
		            // is logged and skipped, and the loop goes on with the next post.
		            try {
						String title = jsonObject.getString("message");
						String source_title = jsonObject.getJSONObject("from").getString("name");
						String published =  jsonObject.getString("created_time");
						Logger.debug("Stream: " + source_title + " " + title + " " + published);
						values.clear();
						values.put("feed_type",FeedSource.fb.toString());
						values.put("source_title", source_title);
						values.put("published", published);
						values.put("title", title);
						DataAccess.putFormattedPublished(values);
						contentResolver.insert(uri, values);
		            }
			        catch (Exception e) {
			        	Logger.debug("**** malformed item ****");
			        	e.printStackTrace();
			        }
				}
				FBReader.status = SyncStatus.OK;
				Tab.fb.updateTimestamp();
				App.getFbSource().refresh();
		        contentResolver.notifyChange(uri,null);
		        WidgetUpdateService.startUpdate(context);
	        } 
	        catch (JSONException e) {
	        	e.printStackTrace();
	        }
	    } catch (JSONException e) {
	        Logger.debug("JSON Error in response");
	    } catch (FacebookError e) {
	        onFacebookError(e,state);
	    }
		
	}

	@Override
	public void onFacebookError(FacebookError e, Object state) {
		Logger.debug("Facebook Error: " + e.getMessage());
		e.printStackTrace();
		if(reconnectOnError){
			Prefs.appContext.startActivity(
					new Intent(Prefs.appContext, FBReader.Reconnect.class)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					);
		}
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException e, Object state) {
		e.printStackTrace();
	}

	@Override
	public void onIOException(IOException e, Object state) {
		e.printStackTrace();
	}

	@Override
	public void onMalformedURLException(MalformedURLException e, Object state) {
		e.printStackTrace();
	}
}
