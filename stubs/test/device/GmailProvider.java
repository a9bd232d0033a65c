// Stand-in for the Gmail app's provider (content://gmail-ls): labels/<account> (_id, canonicalName,
// name, ...) and conversations/<account> (_id, fromAddress, subject, snippet, date, labelIds as
// space-separated label ids). It stores what is put in it, one table per kind and account.
package device;

import android.net.Uri;

import java.util.List;

public class GmailProvider extends StoringProvider {
	@Override
	protected String table(Uri uri) {
		List<String> path = uri.getPathSegments();
		return path.size() < 2 ? super.table(uri) : (path.get(0) + "_" + path.get(1)).replaceAll("\\W", "_");
	}
}
