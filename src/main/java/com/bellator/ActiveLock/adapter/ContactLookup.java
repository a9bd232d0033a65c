/*
 * Looks up a contact's display name for a phone number through the contacts phone-lookup filter
 * uri.
 */
package com.bellator.ActiveLock.adapter;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.bellator.ActiveLock.prefs.Prefs;

/**
 * Finds a contact's display name by phone number.
 */
class ContactLookup {
	/**
	 * Null when the query gives no cursor or no row; otherwise the first row's name, with the
	 * cursor closed before returning.
	 */
	String findName(String number) {
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor c = Prefs.appContext.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
		String name = null;
		if (c != null) {
			if (c.moveToFirst())
				name = c.getString(0);
			c.close();
		}
		return name;
	}
}
