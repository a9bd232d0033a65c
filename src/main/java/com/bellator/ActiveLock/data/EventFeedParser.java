/*
 * Parses one Atom event feed with SAX listeners into a map shared across feeds. Each entry start
 * makes a new currentEvent with the calendar color and clears skipCurrent. Child listeners fill
 * the title, times and skip flags, and the entry end adds the event unless it was skipped. An
 * entry is skipped if its status is canceled, or if its id matches an originalEvent href seen
 * earlier in this feed.
 */
package com.bellator.ActiveLock.data;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EventFeedParser
{
	public String feedUpdated;
	
	final Map eventMap;
	
	CalendarEvent currentEvent;
	
	boolean skipCurrent = false;
	
	/**
	 * Filled from originalEvent hrefs as they appear, so only ids read after the href are matched.
	 */
	Set originalEventIds = new HashSet();
	
	EventFeedParser(Map eventMap)
	{
		this.eventMap = eventMap;
	}
	
	void listenText(Element entry, String uri, String local)
	{
		Element child = entry.getChild(uri, local);
		child.setEndTextElementListener(new EventFieldListener(this, local));
	}
	
	/**
	 * Parse errors are printed and swallowed. Entries completed before the error stay in the map,
	 * and the map passed in is the one returned.
	 */
	public Map parse(InputStream s, int colorInt)
    {
        RootElement root = new RootElement("http://www.w3.org/2005/Atom", "feed");

        Element entry = root.getChild("http://www.w3.org/2005/Atom", "entry");

        Element updated = root.getChild("http://www.w3.org/2005/Atom", "updated");
        updated.setEndTextElementListener(new FeedUpdatedListener(this));

        root.setStartElementListener(new FeedStartListener(this));
        entry.setStartElementListener(new EventStartListener(this, colorInt));
        entry.setEndElementListener(new EventEndListener(this));
        
        listenText(entry, "http://www.w3.org/2005/Atom", "title");

        Element id = entry.getChild("http://www.w3.org/2005/Atom", "id");
        id.setEndTextElementListener(new EventIdListener(this));
        
        Element when = entry.getChild("http://schemas.google.com/g/2005", "when");
        when.setStartElementListener(new WhenListener(this));

        Element originalEvent = entry.getChild("http://schemas.google.com/g/2005", "originalEvent");
        originalEvent.setStartElementListener(new OriginalEventListener(this));
        
        Element eventStatus = entry.getChild("http://schemas.google.com/g/2005", "eventStatus");
        eventStatus.setStartElementListener(new EventStatusListener(this));

        try
        {
			Xml.parse(s, Xml.Encoding.UTF_8, root.getContentHandler());
		}
        catch (AssertionError e)
        {
			e.printStackTrace();
		}
        catch (Exception e)
        {
			e.printStackTrace();
		}
        
        return eventMap;
    }

}
