/*
 * Refreshes the stored Twitter home timeline. run holds a class-wide lock, so no two runs overlap,
 * and marks the tweets tab locked while it works. It replaces the feed rows through the content
 * resolver, refreshes the twitter source, notifies observers, updates widgets and stamps the tab.
 * The tab flag is cleared even on failure. lastStatusCode keeps the HTTP status of the latest
 * fetch for isAuthError.
 */
package com.bellator.ActiveLock.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.text.format.Time;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.prefs.Prefs;
import com.bellator.ActiveLock.widgets.WidgetUpdateService;

import java.util.List;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

public class TwitterUpdater extends Task implements Runnable
{
  static Object lock=new Object();
  Context context;
  ContentResolver resolver;
  TwitterUpdater(Context context)
  {
    this.context=context;

resolver=this.context.getContentResolver();
  }
  @Override
  public void run()
  {
    synchronized (lock)
    {
      try
      {
        Logger.debug("Start twitter update");        
        Tab.tweets.isLocked=true;
        fetchHomeTimeline();
        App.getTwitterSource().refresh();
        resolver.notifyChange(DBProvider.twitterFeedUri, null);
        WidgetUpdateService.startUpdate(context);
        Tab.tweets.updateTimestamp();
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        Tab.tweets.isLocked=false;      
      }
      Logger.debug("Done twitter update");
      
    }
  }
	
	
    static int lastStatusCode = 200;
    
    
    
    private void fetchHomeTimeline()
    {
      TwitterFactory f = new TwitterFactory();
      // The access token and secret are read from user_token and user_secret, which
      // TwitterAuthDialog saves.
      AccessToken accessToken = new AccessToken(Prefs.prefs.getString("user_token",null), Prefs.prefs.getString("user_secret",null));
      Twitter twitter = f.getInstance();
      twitter.setOAuthConsumer("YOUR_CONSUMER_KEY","YOUR_CONSUMER_SECRET");
      twitter.setOAuthAccessToken(accessToken);
      
      try
      {
        // Reset before each fetch, so an earlier error code is forgotten once a fetch succeeds.
        lastStatusCode = 200;
        List<Status> statuses = twitter.getHomeTimeline();
        
        // Old rows are deleted only after the timeline has arrived, so a fetch that throws keeps
        // the previous feed.
        resolver.delete(DBProvider.twitterFeedUri, null, null);
        
        for (Status status : statuses)
        {
          ContentValues values=new ContentValues();
          values.put("feed_type", FeedSource.twitter.toString());
          values.put("title", status.getText());
          values.put("source_title", status.getUser().getName());
          Time time=new Time(Time.TIMEZONE_UTC);
          time.set(status.getCreatedAt().getTime());
          String date=time.format3339(false);
          values.put("published", date);
          Logger.debug("status "+date+" "+status.getText());
          
          
          DataAccess.putFormattedPublished(values);
          resolver.insert(DBProvider.twitterFeedUri, values);
        }
      } catch (TwitterException te) {
        te.printStackTrace();
        // The status code is kept and the exception stops here, so run still refreshes, notifies
        // and stamps the tab with the old rows.
        lastStatusCode = te.getStatusCode();
      }
    }
    public static boolean isAuthError()
    {
      // Only 401, 403 and 406 count as authorization errors; a stored 500 returns false.
      return (lastStatusCode == 403) | (lastStatusCode == 401) | (lastStatusCode == 406);
      
      
    }
    
    public static int getLastStatusCode()
    {
      return lastStatusCode;
    }
  }
