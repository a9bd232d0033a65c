package com.bellator.ActiveLock.data;

import android.content.SharedPreferences;
import android.sax.EndTextElementListener;
import android.sax.StartElementListener;

import org.xml.sax.Attributes;

/**
 * Restores a string preference in two SAX callbacks: start records the name attribute, and end
 * stores the element's text under it, so start must run first for each element.
 */
class StringPrefRestorer implements EndTextElementListener, StartElementListener
{
	/**
	 * Set by start and read by end for the same element.
	 */
	String key;
	final BackupRestore restore;
	private final SharedPreferences.Editor editor;
	

	StringPrefRestorer(BackupRestore parent, SharedPreferences.Editor e)
	{
		this.restore = parent;
		this.editor = e;
	}

	public void start(Attributes attrs)
	{
		key = attrs.getValue("name");
	}
	
	public void end(String body) {
		editor.putString(key, body);
	}
}
