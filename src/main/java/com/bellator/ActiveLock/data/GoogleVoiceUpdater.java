/*
 * Fetches the recent inbox page from the Google Voice web service, pulls the unread text messages
 * out of it and replaces the stored Google Voice texts in the SMS content provider with them. run
 * checks the show_gv preference, fetches with credentials from AuthHelper, and splits the reply
 * into a JSON part and an HTML part; the JSON part's "messages" object is kept in a field.
 * parseMessages then walks the HTML block by block, looks up each block's JSON entry by id, and
 * gathers rows that storeMessages writes only when the newest time or the count changed.
 * Tab.gv.isLocked is true from the start of the fetch until run ends, and lastError records the
 * outcome.
 */
package com.bellator.ActiveLock.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.telephony.PhoneNumberUtils;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.PrefKeys;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.prefs.Prefs;
import com.bellator.ActiveLock.voice.AuthCredentials;
import com.bellator.ActiveLock.voice.AuthError;
import com.bellator.ActiveLock.voice.AuthException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleVoiceUpdater extends Task implements Runnable {

	/**
	 * Shared across runs: NoError after a successful update, the exception's error after an
	 * AuthException, and Unknown after any other failure.
	 */
	static AuthError lastError = AuthError.NoError;

	public static AuthError getLastError() { return lastError; }

	private Context context;

	private ContentResolver resolver;

	private JSONObject messages;

	GoogleVoiceUpdater(Context c) {
		context = c;
		resolver = context.getContentResolver();
	}

	@Override
	public void run() {
		try {
			Logger.syncTrace("Start GV update");

			if (!Prefs.prefs.getBoolean("show_gv", false)) {
				Logger.syncTrace("GV not enabled - done GV update");
				return;
			}

			// Locking the tab and presetting Unknown before the fetch means any failure that sets
			// no specific error leaves Unknown behind.
			Tab.gv.isLocked = true;
			lastError = AuthError.Unknown;

			try {
				AuthCredentials credentials = AuthHelper.getCredentials();

				String text = credentials.fetch("https://www.google.com/voice/inbox/recent/inbox/");

				// Drops everything before the first brace so the JSON parser starts at the object;
				// with no brace, indexOf gives -1, substring throws, and the outer catch handles
				// it.
				text = text.substring(text.indexOf("{"));

				JSONObject jobject = new JSONObject(text);
				try {
					messages = jobject.getJSONObject("messages");
				} catch (Exception e1) {
					e1.printStackTrace();
					// Without the messages no text can be read: the update stops here.
					throw e1;
				}

				// The HTML part is located in the same trimmed text, from its first "<html>" tag
				// onward.
				String html = text.substring(text.indexOf("<html>"));

				parseMessages(html);

				lastError = AuthError.NoError;
			} catch (IOException e) {
				Logger.syncTrace("IOException");
				e.printStackTrace();
				if (e instanceof AuthException) {
					AuthException gve = (AuthException) e;
					lastError = gve.error;

					Logger.syncTrace("ErrorCode: " + gve.error);
				}
			} catch (JSONException e) {
				Logger.syncTrace("JSONException");
				e.printStackTrace();
			}
		} catch (Exception e) {
			Logger.syncTrace("Exception");
			e.printStackTrace();

		}
		// Reached after every exception caught above, so the tab is unlocked whether or not the
		// update succeeded.
		Tab.gv.isLocked = false;
		Logger.syncTrace("Done GV update");
	}


	/**
	 * Each block runs from one "<div id=" to the next one, or to the end of the HTML, and its
	 * first quoted value is the key into messages; for example a block starting <div id="abc"
	 * gives gvId abc.
	 */
	private void parseMessages(String html) {
		String key = PrefKeys.lastModifiedKeyFor(SmsSource.gvText);
		long lastModifiedMax = Prefs.prefs.getLong(key, 0);

		ArrayList<ContentValues> list = new ArrayList<ContentValues>();

		int count = 0;

		int pos = html.indexOf("<div id=");

		while (pos >= 0 && pos < html.length()) {
			int endpos = html.indexOf("<div id=", pos + 1);
			if (endpos < 0) {
				endpos = html.length();
			}

			String text = html.substring(pos, endpos);

			int quote = text.indexOf('"', 0);
			// The closing quote is searched from quote + 2, so an id is taken to be at least one
			// character long.
			String gvId = text.substring(quote + 1, text.indexOf('"', quote + 2));

			JSONObject jobject;

			// These defaults mark a block as read, so a block whose JSON entry is missing is
			// skipped by the unread test below.
			long startTime = 0;
			boolean isRead = true;
			String number = null;
			try {
				jobject = messages.getJSONObject(gvId);

				isRead = jobject.getBoolean("isRead");
				String startTimeString = jobject.getString("startTime");
				startTime = Long.valueOf(startTimeString);

				number = jobject.getString("displayNumber");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// Only deal with unread messages that came after the Texts tab was last cleared.
			if (!isRead && startTime > Prefs.prefs.getLong("smsCleared", 0)) {
				SmsSource gvType = SmsSource.gvText;

				// The sender comes from the sms-from span if present, else from the link in the
				// gc-message-name element; any colons are removed, so a label like "Pat:" becomes
				// "Pat".
				String name = extractField(text, "gc-message-sms-from");
				if (name == null) {
					name = extractSenderName(text);
				}
				if (name != null) {
					name = name.replace(":", "");
				}

				// A block with no sms-text span is taken as voicemail and marked gvVoice, so the
				// branch below neither stores nor counts it.
				String message = extractField(text, "gc-message-sms-text");
				if (message == null) {
					message = "Voicemail";
					gvType = SmsSource.gvVoice;
				}

				if (gvType == SmsSource.gvText) {
					ContentValues values = new ContentValues();
					values.put("body", message);
					values.put("address", PhoneNumberUtils.formatNumber(number));
					values.put("date", startTime);
					values.put("person", name);
					values.put("type", gvType.toString());
					values.put("extra_id", gvId);

					values.put("formattedDate", App.formatDateTime(startTime));
					list.add(values);
					count++;

					// lastModifiedMax starts at the stored value and only grows, so it ends as the
					// newest time seen, stored or new.
					if (startTime > lastModifiedMax) {
						lastModifiedMax = startTime;
					}
				}
			}
			pos = endpos;
		}

		storeMessages(list, lastModifiedMax, count);
		App.updateSmsCount(SmsSource.gvText, lastModifiedMax, count);
	}

	/**
	 * Writes only when something changed: with a stored time of 100 and a count of 2, a new time
	 * of 100 and a count of 2 skips the write, while a count of 1 triggers it. Deleting every
	 * gvText row before the bulk insert makes the stored rows this run's list.
	 */
	private void storeMessages(ArrayList<ContentValues> list, long newLastModified, int count) {
		String lastModifiedKey = PrefKeys.lastModifiedKeyFor(SmsSource.gvText);
		String countKey = PrefKeys.countKeyFor(SmsSource.gvText);

		long oldLastModified = Prefs.prefs.getLong(lastModifiedKey, 0);
		int oldCount = Prefs.prefs.getInt(countKey, 0);

		boolean needToUpdate = (newLastModified > oldLastModified) || oldCount != count;

		if (!needToUpdate) {
			Logger.syncTrace("GV SMS update NOT needed");

		} else {
			resolver.delete(DBProvider.smsUri, DataAccess.whereStringEquals("type", SmsSource.gvText.toString()), null);

			resolver.bulkInsert(DBProvider.smsUri, list.toArray(new ContentValues[list.size()]));
		}
	}

	/**
	 * Uses the last occurrence of the field name and returns the trimmed text between the next '>'
	 * and the following "</span>"; a match at index 0 is treated like no match and gives null.
	 */
	String extractField(String text, String field) {
		int pos = text.lastIndexOf(field);
		String result;
		if (pos > 0) {
			int pos1 = text.indexOf('>', pos) + 1;
			int endpos = text.indexOf("</span>", pos1);

			result = text.substring(pos1, endpos).trim();
		} else {
			result = null;
		}

		return result;
	}

	/**
	 * Returns the untrimmed text of the first link after the gc-message-name marker, from just
	 * past the link tag's '>' up to "</a>".
	 */
	String extractSenderName(String text) {
		String field = "gc-message-name";
		int pos = text.indexOf(field);

		pos = text.indexOf("<a", pos);
		pos = text.indexOf(">", pos);
		int endpos = text.indexOf("</a>", pos);

		return text.substring(pos + 1, endpos);
	}
}
