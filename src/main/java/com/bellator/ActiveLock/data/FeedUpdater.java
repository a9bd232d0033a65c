/*
 * Runs a background feed refresh. It signs in to the ClientLogin endpoint with the reader
 * credentials, then fetches each listed Atom feed with the returned token and lets
 * FeedResponseHandler parse and store the entries. run holds a class-wide lock, so only one
 * refresh runs at a time, and marks Tab.feeds as locked while it runs. The token, the pending flag
 * and the last status are static and shared with the response handler and with callers of
 * getLastStatusCode and isAuthError, so they always reflect the latest request of any instance.
 */
package com.bellator.ActiveLock.data;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;

import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.prefs.Prefs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class FeedUpdater extends Task implements Runnable {
	/**
	 * Handler tied to this instance: it writes the parsed list into items and uses context and
	 * contentResolver to store rows.
	 */
	final ResponseHandler responseHandler = new FeedResponseHandler(this);
	Context context;
	ContentResolver contentResolver;
	/**
	 * URL-encoded user name from the latest authenticate call.
	 */
	String email;
	boolean feedEnabled = true;
	/**
	 * All items from the latest parsed reply, both read and unread.
	 */
	List items;
	
	FeedUpdater(Context context){
		this.context = context;
		contentResolver = this.context.getContentResolver();
	}
	/**
	 * Shared by every FeedUpdater, so two refreshes never overlap, even when they come from
	 * separate instances.
	 */
	static Object feedLock = new Object();
	public void run(){
		synchronized (feedLock) {
		     NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		     try  {
				Logger.debug("Start Feed update");				
				
				Tab.feeds.isLocked=true;
				authenticate();
				// authPending is cleared only when an Auth= line is read. A non-200 reply or a
				// sign-in request that throws leaves it set and the fetch is skipped.
				if(!authPending){
					String feeds[] = {"https://www.google.com/reader/atom/user/-/state/com.google/reading-list"}; 
					
					boolean fetched = true;
					for(String feed : feeds){
						fetched &= fetchFeed(feed);
					}
					// A request that failed stores nothing, so the feeds are not marked updated.
					if(fetched)
						Tab.feeds.updateTimestamp();
				}

		     }
	        catch (Exception e) {
				e.printStackTrace();
			}
	        finally {
	        	// Runs even when sign-in or fetching throws, so the tab lock is always released
	        	// and notification id 0 is cancelled.
	        	Tab.feeds.isLocked=false;
	     		nm.cancel(0);
	        }
			Logger.debug("Done Feed update");				
		}
	}
	public static String authToken = null;
	public static boolean authPending = false;
	static String lastAuthMessage = "";
	public void authenticate(){
		// Reset first, so a failed sign-in never leaves a token from an earlier run in place.
		authToken = null;
		authPending = true;
		try {
		    URL url = new URL("https://www.google.com/accounts/ClientLogin");
		    HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
		    conn.setReadTimeout(15000 /* milliseconds */);
		    conn.setConnectTimeout(15000 /* milliseconds */);

		    // Falls back to the mail credentials when the stored reader user name is empty.
		    UsernamePasswordCredentials credentials = Prefs.getReaderCredentials();
		    if("".equals(credentials.getUserName())){
		    	credentials = Prefs.getMailCredentials();
		    }
			
		    // Both values are URL-encoded because they go into a form-encoded POST body.
		    email = URLEncoder.encode(credentials.getUserName(), "UTF-8");
		    String passwd = URLEncoder.encode(credentials.getPassword(), "UTF-8");
		    
		    conn.setDoOutput(true);
		    conn.setRequestMethod("POST");
		    OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
		    
		    wr.write("accountType=HOSTED_OR_GOOGLE"); wr.write("&");
		    wr.write("Email=" + email); wr.write("&");
		    wr.write("Passwd=" + passwd); wr.write("&");
		    wr.write("service=reader"); wr.write("&");
		    wr.write("source=Example-LockApp-000");
		    
		    wr.close();
		    
		    // Stored in the shared lastStatusCode, so isAuthError also reports sign-in failures.
		    lastStatusCode = conn.getResponseCode();
		    
		    if (lastStatusCode == HttpStatus.SC_OK){
				Logger.debug("OK");
				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String line;
				while((line=reader.readLine())!=null) {
					// The reply has one key=value pair per line, and the text after Auth= becomes
					// the token, e.g. the line Auth=abc gives abc; if several such lines appear,
					// the last one wins.
					if(line.startsWith("Auth=")){
						authToken  = line.substring(line.indexOf("Auth=")+5,line.length()).trim();
						authPending = false;   
					}
				}
				reader.close();
		    }
		    else {
				Logger.debug("FeedReader authentication ERROR: " + conn.getResponseCode() + " " + conn.getResponseMessage());
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean fetchFeed(String urlString){
		Logger.debug("Feed: " + urlString);
		Logger.debug("authToken " + (authToken != null ? "present" : "missing"));
		
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setSoTimeout(client.getParams(), 15000);
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000);
		
    	HttpGet get = new HttpGet( urlString );
    	get.addHeader("Authorization","GoogleLogin auth="+authToken);
    	return execute(client, get);
	}

	private boolean execute(HttpClient client, HttpRequestBase httpRequest) {
		Logger.debug("GETTING FEED EVENTS");
		try {
			// Parsing and database writes happen inside this call through responseHandler;
			// anything thrown is logged and reported as false.
			client.execute(httpRequest,responseHandler);
			return true;
		} 
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		finally {
			// The client is made for this one request.
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Status of the latest sign-in or feed request, whichever ran last; 0 before any request.
	 */
	static int lastStatusCode = 0;
	public static StatusLine lastStatusLine = null;

	public static int getLastStatusCode(){
		return lastStatusCode;
	}

	/**
	 * True for 403, 401 or 406; the non-short-circuit | gives the same result as a logical or for
	 * these boolean terms.
	 */
	public static boolean isAuthError(){
		return lastStatusCode==HttpStatus.SC_FORBIDDEN|lastStatusCode==HttpStatus.SC_UNAUTHORIZED|lastStatusCode==HttpStatus.SC_NOT_ACCEPTABLE;
	}
}
