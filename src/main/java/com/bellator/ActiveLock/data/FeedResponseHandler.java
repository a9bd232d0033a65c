/*
 * Handles the HTTP reply to a feed request made by FeedUpdater. It records the status in
 * FeedUpdater's static fields, parses a 200 body with AtomFeedParser and replaces the rows at
 * DBProvider.rssFeedUri with the unread entries. After the inserts it refreshes the rss source,
 * notifies observers and asks the widgets to update.
 */
package com.bellator.ActiveLock.data;

import android.net.Uri;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.widgets.WidgetUpdateService;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

class FeedResponseHandler implements ResponseHandler{
	final FeedUpdater feedUpdater;
	FeedResponseHandler(FeedUpdater feedUpdater){
		this.feedUpdater = feedUpdater;
	}
	@Override
	public Object handleResponse(HttpResponse response) {
		return parseResponse(response);
	}

	public String parseResponse(HttpResponse response) {
		FeedUpdater.lastStatusLine = response.getStatusLine();
		FeedUpdater.lastStatusCode = FeedUpdater.lastStatusLine.getStatusCode();
		// Any status other than 200 returns the status line text and leaves the stored rows as
		// they were.
		if(FeedUpdater.lastStatusLine.getStatusCode() != 200)
			return FeedUpdater.lastStatusLine.toString();
		else
			Logger.debug("STATUS " + FeedUpdater.lastStatusLine.toString());
		HttpEntity entity = response.getEntity();
		
		Logger.debug("PARSING FEEDS");
		
		if (entity != null) {
			InputStream instream = null;
			try {
				instream = entity.getContent();	
		   		AtomFeedParser afp = new AtomFeedParser();
		   		feedUpdater.items = afp.parse(instream);

		   		Uri uri = DBProvider.rssFeedUri;
		   		// The table is cleared only after parsing has finished, so the rows are replaced
		   		// as a whole; entries marked read are dropped instead of stored.
		   		feedUpdater.contentResolver.delete(uri,null,null);
				Iterator i = feedUpdater.items.iterator();
				while(i.hasNext()){
					FeedItem item = (FeedItem) i.next();
					if(!item.read){
						DataAccess.putFormattedPublished(item.values);			
				        feedUpdater.contentResolver.insert(uri, item.values);
					}
				}
				App.getRssSource().refresh();
		        feedUpdater.contentResolver.notifyChange(uri,null);
		        WidgetUpdateService.startUpdate(feedUpdater.context);
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				if(instream != null){
		   			try{
		   				instream.close();
		   			} 
		   			catch (IOException e) {
		   				Logger.debug("ERROR READING RESPONSE");
		   				e.printStackTrace();
		   			}
				}
			}
		} 
		else{
			Logger.debug("EMPTY RESPONSE");
		}
		return null;
	}
}
