// Stand-in for TouchDown's provider: emails (message_id, Received_at, Subject, Body, isread, From
// ...) and the calendar's instances/when/<begin>/<end> (_id, title, begin, end, allDay, color,
// event_id, eventLocation ...), which answers the instances overlapping that span. It stores what
// is put in it.
package device;

import android.content.ContentValues;
import android.net.Uri;

import java.util.List;

public class TouchDownStandIn extends StoringProvider {
	@Override
	protected String where(Uri uri, List<String> args) {
		List<String> path = uri.getPathSegments();
		if (path.size() == 4 && path.get(0).equals("instances") && path.get(1).equals("when")) {
			args.add(path.get(3));
			args.add(path.get(2));
			return "\"begin\" < CAST(? AS INTEGER) AND \"end\" > CAST(? AS INTEGER)";
		}
		return super.where(uri, args);
	}

	/** Column names are quoted: TouchDown's include SQL words (From, end). */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = table(uri);
		ensureTable(table);
		StringBuilder columns = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		Object[] args = new Object[values.size()];
		int i = 0;
		for (String column : values.keySet()) {
			ensureColumn(table, column);
			columns.append(i == 0 ? "\"" : ", \"").append(column).append('"');
			marks.append(i == 0 ? "?" : ", ?");
			args[i++] = values.get(column);
		}
		db.execSQL("INSERT INTO " + table + " (" + columns + ") VALUES (" + marks + ")", args);
		notifyChange(uri);
		return uri;
	}
}
