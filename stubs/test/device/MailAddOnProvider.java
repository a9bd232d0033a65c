// Stand-in for the POP/IMAP mail add-on's provider (content://com.bellator.authority.MailProvider):
// accounts (account, accountId) and /<accountId> (the messages of that account: subject,
// sender_list, date, flags, preview ...). It stores what is put in it; deleting /<accountId>
// removes that account's messages.
package device;

import android.net.Uri;

import java.util.List;

public class MailAddOnProvider extends StoringProvider {
	@Override
	protected String table(Uri uri) {
		List<String> path = uri.getPathSegments();
		return path.get(0).equals("accounts") ? "accounts" : "messages_" + path.get(0).replaceAll("\\W", "_");
	}
}
