/*
 * Runs one calendar sync. It logs in with the stored mail credentials to get an auth token,
 * refreshes the calendar list, then fetches the event feed of every enabled calendar into eventMap
 * through EventFeedHandler. When all feeds came in, the events table is emptied and refilled from
 * the map in key order, up to the max-events count, and day starts and a prune alarm are
 * scheduled. Runs are serialized on the static syncLock, with Tab.events.isLocked set meanwhile.
 * If contacting Google is off, the phone's calendar is refreshed instead.
 */
package com.bellator.ActiveLock.data;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.format.Time;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.EventDate;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.prefs.Prefs;
import com.bellator.ActiveLock.widgets.WidgetUpdateService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.StatusLine;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class CalendarSyncTask extends Task implements Runnable
{
	Context context;
	ContentResolver resolver;
	String encodedEmail;
	
	DefaultHttpClient httpClient;

	/**
	 * Color of the calendar being fetched. EventFeedHandler passes it to the parser for every
	 * event in that feed.
	 */
	int currentColor;
	
    /**
     * Holds events from all feeds, keyed by start time string. The TreeMap keeps them sorted, so
     * the cap keeps the lowest keys.
     */
    Map eventMap = new TreeMap();

    String authToken = null;
    
    StatusLine statusLine = null;

    /**
     * Set when any feed request throws, and run then keeps the stored events.
     */
    boolean fetchFailed;
    
    final ResponseHandler responseHandler = new EventFeedHandler(this);
    
    /**
     * Static and overwritten by the login and by each feed response, so isAuthFailure reflects
     * whichever came last.
     */
    public static int lastStatusCode;
    
	/**
	 * Posts the ClientLogin form and, on a 200 response, takes authToken from the response line
	 * starting with Auth=. On any other outcome authToken stays null, which makes run skip the
	 * sync.
	 */
	public void authenticate()
	{
		authToken = null;
		
		try
		{
			HttpsURLConnection http = (HttpsURLConnection)new URL("https://www.google.com/accounts/ClientLogin").openConnection();
			http.setReadTimeout(15000);
			http.setConnectTimeout(15000);

			UsernamePasswordCredentials cred = Prefs.getMailCredentials();
			// Form values are URL-encoded so that characters such as & or = in the address or
			// password don't split fields.
			encodedEmail = URLEncoder.encode(cred.getUserName(), "UTF-8");
			String encodedPassword = URLEncoder.encode(cred.getPassword(), "UTF-8");
			http.setDoOutput(true);
			http.setRequestMethod("POST");
			OutputStreamWriter os = new OutputStreamWriter(http.getOutputStream()); 
			os.write("accountType=HOSTED_OR_GOOGLE");
			os.write("&");
			os.write("Email=" + encodedEmail);
			os.write("&");
			os.write("Passwd=" + encodedPassword);
			os.write("&");
			os.write("service=cl");
			os.write("&");
			os.write("source=Examplesoft-ActiveLock-000");
			
			os.close();
			
			lastStatusCode = http.getResponseCode();
			if(lastStatusCode == 200)
			{
				Logger.log("OK");
				BufferedReader reader = new BufferedReader(new InputStreamReader(http.getInputStream()));
				String line = null;
				
				while ((line = reader.readLine()) != null)
		        {
		           if (line.startsWith("Auth="))
		           {
		        	   // The line starts with Auth=, so the token is the text after those five
		        	   // characters, trimmed.
		        	   authToken = line.substring(line.indexOf("Auth=") + 5, line.length()).trim();
		           }
		        }
				reader.close();
			}
			else
			{
				// A refused login ends the work of this run, so the notifier, observers and
				// widgets are refreshed here.
				Logger.log("CalendarEvents authentication ERROR: " + http.getResponseMessage());
				App.getEventNotifier().refresh();
				resolver.notifyChange(DBProvider.calendarsUri, null);
				WidgetUpdateService.startUpdate(context);
			}
		}
		catch(Exception e)
		{
			// A network or read error refreshes them as a refused login does, so none waits.
			e.printStackTrace();
			App.getEventNotifier().refresh();
			resolver.notifyChange(DBProvider.calendarsUri, null);
			WidgetUpdateService.startUpdate(context);
		}
	}

	public static boolean isAuthFailure()
	{
		return (lastStatusCode == 403) | (lastStatusCode == 401);
	}

	public void run()
	{
		Tab.events.updateTimestamp();
		
		// Uses the phone's calendar instead and returns before taking syncLock.
		if(Prefs.isContactGoogleOff(context))
		{
			Logger.log("CalendarEvents using phone DB");
			CalendarSync.refreshAll(context);
			return;
		}

		synchronized(syncLock)
		{			
			NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			try
			{
				Logger.log("Start Calendar update");
				Tab.events.isLocked = true;
				
				// The window starts now, in UTC. The end adds the configured days; for example, 7
				// days adds 604800000 ms.
				Time time = new Time(Time.TIMEZONE_UTC);
				long startMs = System.currentTimeMillis();
				time.set(startMs);
				String start = time.format3339(false);
				
				long days =  Prefs.getEventDays();
				Logger.log("numDays " + days);
				int cap =  Prefs.getMaxEvents();
				Logger.log("maxEvents = " + cap);
				
				long endMs = startMs + days * 24L * 60L * 60L * 1000L;
				time.set(endMs);
				String end = time.format3339(false);
				Logger.log("end = " + end);
				// The query asks for single instances of recurring events, sorted by ascending
				// start, within the window and capped at max-results.
				String query = "";
				query += "?";
				query += "start-min=" + start;
				query += "&";
				query += "start-max=" + end;
				query += "&";
				query += "max-results=" + cap;
				query += "&singleevents=true";
				query += "&orderby=starttime&sortorder=a";

				httpClient = new DefaultHttpClient();
				HttpConnectionParams.setSoTimeout(httpClient.getParams(), 15000);
				HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000);
		
				authenticate();
				
				if(authToken != null)
				{	
					// The calendar list is refreshed before the enabled calendars are read, so new
					// calendars are fetched in this same run.
					CalendarListSync.sync(context, httpClient, authToken);
					
					Cursor cursor;
	
					cursor = resolver.query(DBProvider.calendarsUri, null, "enabled = 1", null, null);
					if(cursor != null)
					{
						int urlColumn = cursor.getColumnIndexOrThrow("url");
						int colorColumn = cursor.getColumnIndexOrThrow("color");
						
						// The map field is cleared because the task object keeps it between runs.
						eventMap.clear();
						fetchFailed = false;
						
						cursor.moveToFirst();

						while(!cursor.isAfterLast())
						{
							String calUrl = cursor.getString(urlColumn);
							// Set before fetchFeed because the response handler reads it while
							// parsing this calendar's feed.
							currentColor = cursor.getInt(colorColumn);
							Logger.log("currentColor " + currentColor);
							// Stored urls come from the feed's content src attribute, and the
							// query is appended to each.
							String url = calUrl + query;
							Logger.log(url);
							fetchFeed(url);
							cursor.moveToNext();
						}
						cursor.close();

						// Old events are removed only once every feed came in, so a dropped
						// network keeps them until the next good sync.
						if(fetchFailed)
							return;
						resolver.delete(DBProvider.eventsUri, null, null);

						String todayStr = startOfToday();
						Logger.log("add events to local db");
						
						Map.Entry entry;
						CalendarEvent event;
	
						boolean showMultidayEvents = Prefs.prefs.getBoolean("show_multi_day", true);
						Iterator it = eventMap.entrySet().iterator();
						int idx = 0;
						while(it.hasNext()) 
						{
							entry = (Map.Entry)it.next();
							++idx;
							
							// idx counts entries visited, so with cap 50 the 51st key ends the
							// loop. Skipped placeholders still count.
							if(idx > cap)
							{
								break;
							}
							
							event = (CalendarEvent)entry.getValue();
							
							Logger.log("event " + event.startTime);
	
							ContentValues values = event.values;
							
							values.put("daystart", 0);
							
							EventDate date = new EventDate(event.startTime, event.endTime);
							values.put("formattedDate", date.text);
							
	
							// Events that began before local midnight today are stored as starting
							// at it. Both strings come from format3339 in UTC, so string order is
							// time order.
							String startTime = normalizeTime(event.startTime);
							if(startTime.compareTo(todayStr) < 0)
							{
								startTime = todayStr;
							}
							values.put("startTime", startTime);
	
							values.put("endTime", normalizeTime(event.endTime));
							
							// With show_multi_day off, entries that EventDate marks as
							// placeholders are not inserted.
							if(showMultidayEvents || !date.isPlaceholder)
							{
								resolver.insert(DBProvider.eventsUri, values);
							}
							
						}
						
						DataAccess.addDayStarts(context);
						AlarmService.schedulePrune(context, System.currentTimeMillis());
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Always unlocks, cancels notification 0 and shuts the client's connections, even
				// after an error or the early return.
				Tab.events.isLocked = false;
				manager.cancel(0);
				if(httpClient != null)
					httpClient.getConnectionManager().shutdown();
			}
			Logger.log("Done calendar update");
		}
	}
	
	/**
	 * Converts a feed time to a UTC RFC 3339 string. A date-only value has no T and parses as UTC
	 * midnight, so the local offset is subtracted to make it local midnight. For example, in a
	 * zone two hours ahead, 00:00 UTC becomes 22:00 UTC the day before.
	 */
	public static String normalizeTime(String timeStr)
	{
		Time time = new Time(Time.TIMEZONE_UTC);
    	time.parse3339(timeStr);
    	if(!timeStr.contains("T"))
    	{
    		// Treat all-day as current timezone, with the offset in force at that local midnight
			long millis = time.toMillis(false);
			time.set(millis - TimeZone.getDefault().getOffset(millis - TimeZone.getDefault().getRawOffset()));
    	}
    	return time.format3339(false);
	}
	
	/**
	 * Returns local midnight of today, converted to UTC, in the same format normalizeTime returns.
	 */
	public static String startOfToday()
	{
		Time time = new Time();
		time.setToNow();
		time.set(0, 0, 0, time.monthDay, time.month, time.year);
		time.normalize(false);
		time.switchTimezone("UTC");
		return time.format3339(false);
	}

	CalendarSyncTask(Context context)
	{
		this.context = context;
		this.resolver = this.context.getContentResolver();
	}

	static Object syncLock = new Object();

	private void fetchFeed(String calendarUrl)
    {
        HttpGet get = new HttpGet(toHttps(calendarUrl));
        get.addHeader("Authorization", "GoogleLogin auth=" + authToken);
        executeRequest(httpClient, get);
    }

	private static String toHttps(String url)
	{
		if(url != null && url.regionMatches(true, 0, "http://", 0, 7))
		{
			return "https://" + url.substring(7);
		}
		return url;
	}

	private void executeRequest(HttpClient httpClient, HttpRequestBase req)
    {
		Logger.log("GETTING CALENDAR EVENTS");

        try
        {
        	// A failure is logged and marked; run then keeps the stored events.
        	httpClient.execute(req, responseHandler);
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	fetchFailed = true;
        }
    }
}
