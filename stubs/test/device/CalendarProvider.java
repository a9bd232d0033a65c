// Stand-in for the phone's calendar provider (authority com.android.calendar): calendars and
// events are stored as StoringProvider stores them (events.dtstart/dtend in millis,
// events.calendar_id naming a calendars row); instances/when/<begin>/<end> lists the events that
// overlap that span, one instance each, with their calendar's colour.
package device;

import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CalendarProvider extends StoringProvider {
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> path = uri.getPathSegments();
		if (path.size() != 4 || !path.get(0).equals("instances") || !path.get(1).equals("when"))
			return super.query(uri, projection, selection, selectionArgs, sortOrder);
		ensureTable("calendars");
		ensureTable("events");
		for (String column : new String[] { "calendar_displayName", "calendar_color" })
			ensureColumn("calendars", column);
		for (String column : new String[] { "calendar_id", "title", "eventLocation", "allDay", "dtstart", "dtend" })
			ensureColumn("events", column);
		String instances = "SELECT e._id AS _id, e._id AS event_id, e.calendar_id AS calendar_id, e.title AS title,"
				+ " e.eventLocation AS eventLocation, e.allDay AS allDay, e.dtstart AS begin, e.dtend AS end,"
				+ " c.calendar_color AS calendar_color, c.calendar_displayName AS calendar_displayName"
				+ " FROM events e JOIN calendars c ON c._id = e.calendar_id WHERE e.dtstart < CAST(? AS INTEGER) AND e.dtend > CAST(? AS INTEGER)";
		List<String> args = new ArrayList<String>();
		args.add(path.get(3));
		args.add(path.get(2));
		if (selectionArgs != null)
			Collections.addAll(args, selectionArgs);
		String sql = "SELECT " + (projection == null ? "*" : String.join(", ", projection)) + " FROM (" + instances + ")"
				+ (selection == null ? "" : " WHERE " + selection) + " ORDER BY " + (sortOrder == null ? "begin" : sortOrder);
		Cursor c = db.rawQuery(sql, args.toArray(new String[0]));
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}
}
