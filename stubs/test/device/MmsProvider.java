// Stand-in for the phone's MMS provider (content://mms): messages in table "pdu" (content://mms,
// content://mms/inbox = msg_box 1, content://mms/<id>), their parts (content://mms/part,
// content://mms/<id>/part, content://mms/part/<id>, which reads the file at the part's _data path)
// and addresses (content://mms/<id>/addr). Changes are also told to content://mms-sms.
package device;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Supplier;

import org.robolectric.Shadows;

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
	public Uri insert(Uri uri, ContentValues values) {
		Uri row = super.insert(uri, values);
		final String path = values.getAsString("_data");
		if (table(uri).equals("part") && path != null)
			Shadows.shadowOf(getContext().getContentResolver()).registerInputStreamSupplier(
					Uri.parse("content://mms/part/" + ContentUris.parseId(row)), new FileSupplier(path));
		return row;
	}

	static class FileSupplier implements Supplier<InputStream> {
		final String path;

		FileSupplier(String path) {
			this.path = path;
		}

		@Override
		public InputStream get() {
			try {
				return new ByteArrayInputStream(Files.readAllBytes(new File(path).toPath()));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	@Override
	protected void notifyChange(Uri uri) {
		super.notifyChange(uri);
		getContext().getContentResolver().notifyChange(Uri.parse("content://mms-sms/"), null);
	}
}
