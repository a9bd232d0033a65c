/*
 * Receives one calendar's event feed response for a CalendarSyncTask. It records the status on the
 * task and parses the body into the task's eventMap with the task's current color.
 */
package com.bellator.ActiveLock.data;

import com.bellator.ActiveLock.Logger;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

class EventFeedHandler implements ResponseHandler
{
	final CalendarSyncTask owner;

	EventFeedHandler(CalendarSyncTask owner)
	{
		this.owner = owner;
	}

	public String parseResponse(HttpResponse response)
	{
		owner.statusLine = response.getStatusLine();
		// Writes the static lastStatusCode through the instance, so isAuthFailure sees this feed's
		// status.
		owner.lastStatusCode = owner.statusLine.getStatusCode();
		Logger.log("STATUS " + owner.statusLine.toString());
		
		HttpEntity entity = response.getEntity();

		if (entity != null)
		{
			InputStream instream = null;
		    try
		    {
		    	instream = entity.getContent();
				EventFeedParser parser = new EventFeedParser(owner.eventMap);
				// The body is parsed whatever the status code. Errors are printed here and not
				// rethrown, so fetchFailed stays unset.
				parser.parse(instream, owner.currentColor);
		    }
		    catch (Exception ex)
		    {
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

		return null;
	}

	@Override
	public Object handleResponse(HttpResponse response)
	{
		return parseResponse(response);
	}
}
