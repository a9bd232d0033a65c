/*
 * Parses an Atom feed stream into a list of FeedItem objects with the android.sax element-listener
 * API. parse registers listeners on the feed root and on the children of each entry, then runs one
 * SAX pass. The listener classes share this parser's currentItem: the entry-start listener
 * replaces it, the field listeners fill it, and the entry-end listener appends it to the result
 * list. The text of the feed-level updated element is kept in the public updated field.
 */
package com.bellator.ActiveLock.data;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AtomFeedParser {
	/**
	 * Item being built for the entry that is open now; null before the first entry starts.
	 */
	FeedItem currentItem;
	String updatedTagName = "updated";
	public String updated;
	
	public AtomFeedParser() {
	}

	/**
	 * Only direct children of element match, and the body text is stored under the same name as
	 * the element, e.g. title.
	 */
	void bindTextField(Element element,String namespace,String field){
		Element child = element.getChild( namespace,field );
		child.setEndTextElementListener( new ItemFieldSetter(this,field) );
	}
	
	public List parse(InputStream instream){
		RootElement root = new RootElement("http://www.w3.org/2005/Atom", "feed");
		final List<FeedItem> items = new ArrayList<FeedItem>();
   		Element entry = root.getChild("http://www.w3.org/2005/Atom", "entry");

		Element updated = root.getChild( "http://www.w3.org/2005/Atom", updatedTagName);
   		updated.setEndTextElementListener(new UpdatedListener(this));

   		entry.setStartElementListener( new FeedEntryStartListener(this) );
   		entry.setEndElementListener( new FeedEntryEndListener(this,items) );
   		entry.getChild( "http://www.w3.org/2005/Atom", "category" ).setStartElementListener( new CategoryListener(this) );
   		entry.getChild( "http://www.w3.org/2005/Atom", "link" ).setStartElementListener( new LinkListener(this) );
   		
   		bindTextField(entry,"http://www.w3.org/2005/Atom", "title");
   		bindTextField(entry,"http://www.w3.org/2005/Atom", "summary");

   		entry.getChild( "http://www.w3.org/2005/Atom", "source" ).getChild( "http://www.w3.org/2005/Atom", "title" ).setEndTextElementListener(new SourceTitleListener(this));

        // Parse errors are caught and logged, so a truncated or malformed stream returns the
        // entries completed before the failure instead of throwing.
        try {
            Xml.parse(instream, Xml.Encoding.UTF_8, root.getContentHandler());
        } 
        catch ( java.lang.AssertionError e ) {
        	e.printStackTrace();
        }
        catch (Exception e) {
        	e.printStackTrace();
        }

        return items;
	}
}
