// Stand-in for the phone's SMS provider (content://sms): one table "sms"; content://sms/inbox and
// content://sms/sent are its rows of type 1 and 2, content://sms/<id> the one row. Changes are also
// told to content://mms-sms.
package device;

import android.content.ContentValues;
import android.net.Uri;

import java.util.List;

public class SmsProvider extends StoringProvider {
	@Override
	protected String table(Uri uri) {
		return "sms";
	}

	@Override
	protected String where(Uri uri, List<String> args) {
		String box = box(uri);
		if (box == null && uri.getPathSegments().size() == 1 && uri.getLastPathSegment().matches("\\d+")) {
			args.add(uri.getLastPathSegment());
			return "_id = ?";
		}
		if (box == null)
			return super.where(uri, args);
		args.add(box);
		return "type = ?";
	}

	@Override
	protected void defaults(Uri uri, ContentValues values) {
		if (box(uri) != null && !values.containsKey("type"))
			values.put("type", box(uri));
	}

	static String box(Uri uri) {
		String first = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
		return first.equals("inbox") ? "1" : first.equals("sent") ? "2" : null;
	}

	@Override
	protected void notifyChange(Uri uri) {
		super.notifyChange(uri);
		getContext().getContentResolver().notifyChange(Uri.parse("content://mms-sms/"), null);
	}
}
