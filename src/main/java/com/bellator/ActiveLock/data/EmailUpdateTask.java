/*
 * Reads every get_from_google account from the accounts table and fetches each in turn, stopping
 * at the first fetch whose status is not 200 and recording that account. A fetch sends basic auth,
 * parses the Atom entries, then replaces all of that account's email rows with the entries newer
 * than the email cutoff. The static status fields are shared with whatever reports sync errors,
 * and Tab.email.isLocked is held true for the length of run.
 */
package com.bellator.ActiveLock.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Base64;
import android.util.Xml;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.SyncEntry;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.adapter.EmailAdapter;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches the unread inbox of each get_from_google account from Google's mail feed (Atom 0.3,
 * basic auth) into the email table.
 */
public class EmailUpdateTask extends Task {
	/**
	 * Every element matched in parse must be in this namespace; elements in any other namespace
	 * are skipped.
	 */
	static final String feedUrl = "https://mail.google.com/mail/feed/atom";
	static final String atom = "http://purl.org/atom/ns#";

	/**
	 * 0 before any fetch, else the HTTP status of the last one; 401/403 name lastAccountId.
	 */
	public static int lastStatusCode = 0;
	/**
	 * Only written when the loop stops on a failure, so after a clean run it still names the last
	 * account that failed.
	 */
	public static long lastAccountId = 0;

	Context context;

	public EmailUpdateTask(Context context) {
		this.context = context;
	}

	public void run() {
		Logger.syncTrace("EmailUpdateTask");
		Tab.email.isLocked = true;
		ContentResolver resolver = context.getContentResolver();
		Cursor accounts = resolver.query(DBProvider.accountsUri, null,
				DataAccess.whereStringEquals("account_type", AccountType.get_from_google.toString()), null, null);
		int usernameCol = accounts.getColumnIndex("username");
		int passwordCol = accounts.getColumnIndex("password");
		for (accounts.moveToFirst(); !accounts.isAfterLast(); accounts.moveToNext()) {
			// Column 0 of the accounts row is taken as the account id.
			int accountId = accounts.getInt(0);
			// If fetch throws before a response, lastStatusCode is 0 and the loop stops; if it
			// throws after a 200 (say, a parse error), the status stays 200 and the next account
			// is fetched.
			try {
				fetch(resolver, accountId, accounts.getString(usernameCol), accounts.getString(passwordCol));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Accounts after the first failing one are not fetched in this run.
			if (lastStatusCode != 200) {
				lastAccountId = accountId;
				break;
			}
		}
		accounts.close();
		// The notifier and adapter are refreshed even when no account succeeded.
		App.getEmailNotifier().refresh();
		EmailAdapter.markChanged();
		Tab.email.isLocked = false;
	}

	void fetch(ContentResolver resolver, int accountId, String username, String password) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(feedUrl).openConnection();
		conn.setReadTimeout(15000);
		conn.setConnectTimeout(15000);
		String login = username + ":" + password;
		conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(login.getBytes("UTF-8"), Base64.NO_WRAP));
		// Reset first so that a throw from getResponseCode leaves 0 rather than the previous
		// account's status.
		lastStatusCode = 0;
		lastStatusCode = conn.getResponseCode();
		Logger.syncTrace("mail feed " + username + " " + lastStatusCode);
		if (lastStatusCode != 200)
			return;

		InputStream in = conn.getInputStream();
		ArrayList<ContentValues> entries = parse(in);
		in.close();

		// Old rows are deleted only after a 200 and a full parse, so a failed fetch keeps them;
		// the number deleted becomes the old count for AccountSyncState.
		int oldCount = resolver.delete(DBProvider.emailUri, "account_id = ?", new String[] {String.valueOf(accountId)});
		AccountSyncState state = new AccountSyncState(accountId, oldCount);
		SyncEntry sync = App.accountMap.get(accountId);
		String cutoff = EmailAdapter.getAfterTime();
		for (ContentValues values : entries) {
			String issued = values.getAsString("issued");
			// Plain string comparison: an entry with no issued value, or one that sorts at or
			// before the cutoff, is skipped.
			if (issued == null || issued.compareTo(cutoff) <= 0)
				continue;
			values.put("account_id", accountId);
			values.put("color", sync.color);
			values.put("account_name", sync.label);
			// The stored column is reformatted here, while checkMessage below still gets the raw
			// issued string.
			DataAccess.putFormattedDate(values, "issued");
			resolver.insert(DBProvider.emailUri, values);
			state.checkMessage(issued, values.getAsString("name"), values.getAsString("title"));
		}
		state.finish();
	}

	/**
	 * One row per entry: title, summary, issued, author name and email, and the entry's link as
	 * message_id.
	 */
	static ArrayList<ContentValues> parse(InputStream in) throws Exception {
		final ArrayList<ContentValues> entries = new ArrayList<ContentValues>();
		// One-element array so the anonymous listeners can swap in a new row at each entry start;
		// child elements write into whichever row is current.
		final ContentValues[] current = new ContentValues[1];
		RootElement root = new RootElement(atom, "feed");
		Element entry = root.getChild(atom, "entry");
		entry.setStartElementListener(new android.sax.StartElementListener() {
			public void start(org.xml.sax.Attributes attributes) {
				current[0] = new ContentValues();
			}
		});
		entry.setEndElementListener(new EndElementListener() {
			public void end() {
				entries.add(current[0]);
			}
		});
		setText(entry.getChild(atom, "title"), current, "title");
		setText(entry.getChild(atom, "summary"), current, "summary");
		setText(entry.getChild(atom, "issued"), current, "issued");
		Element author = entry.getChild(atom, "author");
		setText(author.getChild(atom, "name"), current, "name");
		setText(author.getChild(atom, "email"), current, "email");
		entry.getChild(atom, "link").setStartElementListener(new android.sax.StartElementListener() {
			public void start(org.xml.sax.Attributes attributes) {
				// The type prefix and "!" keep these ids apart from other account types; if an
				// entry has several link elements, the last one wins.
				current[0].put("message_id", AccountType.get_from_google + "!" + attributes.getValue("href"));
			}
		});
		// The listeners run synchronously during this call, so entries is complete when it
		// returns.
		Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
		return entries;
	}

	static void setText(Element element, final ContentValues[] current, final String column) {
		element.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				current[0].put(column, body);
			}
		});
	}
}
