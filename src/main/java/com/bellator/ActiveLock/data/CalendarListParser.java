/*
 * Parses the Atom list of calendars and brings the local calendars table in line with it. SAX
 * listeners fill url, title and color for each entry. At the entry's end, a row is updated or
 * inserted and the url is recorded in parsedUrls. After the parse, each url in
 * CalendarListSync.knownUrls that the feed did not list is deleted, and the notifier, resolver
 * observers and widgets are told. CalendarListSync.sync must have filled knownUrls and set
 * resolver first.
 */
package com.bellator.ActiveLock.data;

import android.content.ContentValues;
import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.prefs.Prefs;
import com.bellator.ActiveLock.widgets.WidgetUpdateService;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.xml.sax.SAXException;

public class CalendarListParser
{
	/**
	 * These fields hold the entry being parsed. The listeners write them, and they are reset at
	 * each entry start.
	 */
	String url;
	String title;
	int color;

	Set seenUrls = new HashSet();
	Set parsedUrls = new TreeSet();

	public void parse(InputStream s)
			throws IOException, SAXException
	{
		RootElement root = new RootElement("http://www.w3.org/2005/Atom", "feed");

		Element entry = root.getChild("http://www.w3.org/2005/Atom", "entry");

		// One ContentValues is reused for every entry, and ListEntryEndListener clears it before
		// filling it.
		final ContentValues values = new ContentValues();

		entry.setStartElementListener(new ListEntryStartListener(this));

		entry.setEndElementListener(new ListEntryEndListener(this, values));

		Element content = entry.getChild("http://www.w3.org/2005/Atom", "content");
		content.setStartElementListener(new ListSourceListener(this));

		Element titleElem = entry.getChild("http://www.w3.org/2005/Atom", "title");
		titleElem.setEndTextElementListener(new TitleElementListener(this));

		Element colorElem = entry.getChild("http://schemas.google.com/gCal/2005", "color");
		colorElem.setStartElementListener(new ColorElementListener(this));


		// If this throws, the deletion below never runs, so stored calendars stay as they are.
		Xml.parse(s, Xml.Encoding.UTF_8, root.getContentHandler());

		// calendars no longer listed by the server are removed locally
		CalendarListSync.knownUrls.removeAll(parsedUrls);
		if(!CalendarListSync.knownUrls.isEmpty())
		{
			Iterator iter = CalendarListSync.knownUrls.iterator();
			while(iter.hasNext())
			{
				String url = (String)iter.next();
				String where = "url = ?";
				Logger.log("deleting calendar url = '" + url + "'");
				CalendarListSync.resolver.delete(DBProvider.calendarsUri, where, new String[] { url });
			}

			App.getEventNotifier().refresh();
			CalendarListSync.resolver.notifyChange(DBProvider.calendarsUri, null);
			WidgetUpdateService.startUpdate(Prefs.appContext);
		}
	}

}
