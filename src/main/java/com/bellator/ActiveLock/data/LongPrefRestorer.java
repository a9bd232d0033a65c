/*
 * SAX start-element handler that restores one long preference from its name and value attributes
 * onto a shared editor.
 */
package com.bellator.ActiveLock.data;

import android.content.SharedPreferences;
import android.sax.StartElementListener;

import org.xml.sax.Attributes;

class LongPrefRestorer implements StartElementListener
{
	final BackupRestore restore;
	private final SharedPreferences.Editor editor;

	LongPrefRestorer(BackupRestore parent, SharedPreferences.Editor e)
	{
		this.restore = parent;
		this.editor = e;
	}

	public void start(Attributes attrs)
	{
		String name = attrs.getValue("name");
		String value = attrs.getValue("value");
		// The value must be plain decimal text; a value such as "12L" throws
		// NumberFormatException.
		editor.putLong(name, Long.valueOf(value));
	}

}
