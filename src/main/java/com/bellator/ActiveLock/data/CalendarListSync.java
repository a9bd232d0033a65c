/*
 * Refreshes the stored calendar list. It loads every stored calendar url into knownUrls, then
 * fetches the account's full calendar feed and lets CalendarListHandler parse it. resolver and
 * knownUrls are static so the parser and its listeners can reach them. Each call resets both, and
 * after the parse knownUrls holds only the urls that were deleted.
 */
package com.bellator.ActiveLock.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import java.util.TreeSet;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class CalendarListSync
{
	public static ContentResolver resolver = null;
	
	public static TreeSet knownUrls = new TreeSet();

	public static void sync(Context context, DefaultHttpClient httpClient, String authToken)
	{
		resolver = context.getContentResolver();
		knownUrls.clear();

		Cursor cursor;
		cursor = resolver.query(DBProvider.calendarsUri, null, null, null, null);
		if(cursor != null)
		{
			cursor.moveToFirst();

			while(!cursor.isAfterLast())
			{
				String url = cursor.getString(cursor.getColumnIndex("url"));
				
				knownUrls.add(url);

				cursor.moveToNext();
			}
			cursor.close();
		}
		
		
		HttpGet listGet = new HttpGet("https://www.google.com/calendar/feeds/default/allcalendars/full");
		listGet.addHeader("Authorization", "GoogleLogin auth=" + authToken);

		try
		{
			// Errors are printed and not passed on, including AssertionError, which is not an
			// Exception. The caller then goes on to read the calendars table.
			httpClient.execute(listGet, listHandler);
		}
		catch(AssertionError exception)
		{
			exception.printStackTrace();
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
    }

	static final ResponseHandler listHandler = new CalendarListHandler();
}
