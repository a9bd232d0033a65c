/*
 * Handles the calendar-list HTTP response. It logs the status line and hands the body stream to a
 * new CalendarListParser, which writes the calendars table itself.
 */
package com.bellator.ActiveLock.data;

import com.bellator.ActiveLock.Logger;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

class CalendarListHandler implements ResponseHandler
{
	public String parseResponse(HttpResponse response)
	{
		Logger.log("LIST STATUS " + response.getStatusLine().toString());

		HttpEntity entity = response.getEntity();

		if (entity != null)
		{
			InputStream instream = null;
		    try
		    {
		    	instream = entity.getContent();
				CalendarListParser parser = new CalendarListParser();
				parser.parse(instream);
		    }
		    catch (Exception ex)
		    {
		    	// Parse and read errors are printed, not rethrown, so the HTTP call returns
		    	// normally. A failed parse also skips the parser's deletion of stale calendars.
		    	ex.printStackTrace();
		    }
		    finally
		    {
		        try
		        {
		        	if(instream != null)
		        	{
		        		instream.close();
		        	}
		        }
				catch(IOException e)
				{
					Logger.log("ERROR READING RESPONSE");
					e.printStackTrace();
				}
		    }
		}
		else
		{
			Logger.log("EMPTY RESPONSE");
		}

		// Always null, because results go to the content resolver and not back to the caller.
		return null;
	}

	@Override
	public Object handleResponse(HttpResponse response)
	{
		return parseResponse(response);
	}
}
