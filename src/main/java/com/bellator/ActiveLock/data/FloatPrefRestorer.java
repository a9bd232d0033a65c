/*
 * SAX start-element handler that restores one float preference from its name and value attributes
 * onto the editor it shares with the other restorers.
 */
package com.bellator.ActiveLock.data;

import android.content.SharedPreferences;
import android.sax.StartElementListener;

import org.xml.sax.Attributes;

class FloatPrefRestorer implements StartElementListener
{
	final BackupRestore restore;
	private final SharedPreferences.Editor editor;

	FloatPrefRestorer(BackupRestore parent, SharedPreferences.Editor e)
	{
		this.restore = parent;
		this.editor = e;
	}


	public void start(Attributes attrs)
	{
		String name = attrs.getValue("name");
		String value = attrs.getValue("value");
		// Float.valueOf throws if value is missing or not a number, so a bad entry fails instead
		// of restoring.
		editor.putFloat(name, Float.valueOf(value));
	}

}
