/*
 * SAX start-element handler that restores one boolean preference from its name and value
 * attributes onto a shared editor, which must still be committed.
 */
package com.bellator.ActiveLock.data;

import android.content.SharedPreferences;
import android.sax.StartElementListener;

import org.xml.sax.Attributes;

class BooleanPrefRestorer implements StartElementListener
{
	final BackupRestore restore;
	private final SharedPreferences.Editor editor;
	
	BooleanPrefRestorer(BackupRestore parent, SharedPreferences.Editor e)
	{
		this.restore = parent;
		this.editor = e;
	}


	public void start(Attributes attrs)
	{
		String name = attrs.getValue("name");
		String value = attrs.getValue("value");
		// Boolean.valueOf gives false for a missing value or any text other than "true" in any
		// case, so such entries restore as false.
		editor.putBoolean(name, Boolean.valueOf(value));
	}
}
