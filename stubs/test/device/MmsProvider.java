// Stand-in for the phone's MMS provider (content://mms): messages in table "pdu" (content://mms,
// content://mms/inbox = msg_box 1, content://mms/<id>), their parts (content://mms/part,
// content://mms/<id>/part, content://mms/part/<id>, whose file is read from the part's _data path)
// and addresses (content://mms/<id>/addr). Changes are also told to content://mms-sms.
package device;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class MmsProvider extends StoringProvider {
	@Override
	protected String table(Uri uri) {
		List<String> path = uri.getPathSegments();
		if (path.contains("part"))
			return "part";
		if (path.contains("addr"))
			return "addr";
		return "pdu";
	}

	@Override
	protected String where(Uri uri, List<String> args) {
		List<String> path = uri.getPathSegments();
		if (path.size() == 2 && path.get(0).matches("\\d+")) {
			args.add(path.get(0));
			return path.get(1).equals("addr") ? "msg_id = ?" : "mid = ?";
		}
		if (path.size() == 1 && path.get(0).matches("\\d+")) {
			args.add(path.get(0));
			return "_id = ?";
		}
		if (path.size() == 1 && path.get(0).equals("inbox"))
			return "msg_box = 1";
		return super.where(uri, args);
	}

	@Override
	protected void defaults(Uri uri, ContentValues values) {
		List<String> path = uri.getPathSegments();
		if (path.size() == 2 && path.get(0).matches("\\d+"))
			values.put(path.get(1).equals("addr") ? "msg_id" : "mid", path.get(0));
		if (path.size() == 1 && path.get(0).equals("inbox") && !values.containsKey("msg_box"))
			values.put("msg_box", 1);
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		Cursor c = query(uri, new String[]{"_data"}, null, null, null);
		String path = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		if (path == null)
			throw new FileNotFoundException(uri.toString());
		return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	protected void notifyChange(Uri uri) {
		super.notifyChange(uri);
		getContext().getContentResolver().notifyChange(Uri.parse("content://mms-sms/"), null);
	}
}
