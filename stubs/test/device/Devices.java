// The device stand-ins: registers the providers that stand in for other apps' content on the phone
// and fills them from a JSON object {"content://uri": [ {column: value, ...}, ...], ...}.
package device;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

public class Devices {
	public static void register() {
		Robolectric.setupContentProvider(StoringProvider.class, "call_log");
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		Robolectric.setupContentProvider(MmsProvider.class, "mms");
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
		Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
		Robolectric.setupContentProvider(TasksProvider.class, "com.bellator.TaskProvider");
		Robolectric.setupContentProvider(StoringProvider.class, "com.fsck.k9.messageprovider");
		Robolectric.setupContentProvider(StoringProvider.class, "com.kaitenmail.messageprovider");
		Robolectric.setupContentProvider(StoringProvider.class, "com.qs.enhancedemail.messageprovider");
		Robolectric.setupContentProvider(MailAddOnProvider.class, "com.bellator.authority.MailProvider");
		Robolectric.setupContentProvider(GmailProvider.class, "gmail-ls");
		Robolectric.setupContentProvider(TouchDownStandIn.class, "com.nitrodesk.droid20.nitroid.providers");
	}

	public static void fill(ContentResolver resolver, String json) throws Exception {
		JSONObject input = new JSONObject(json);
		for (Iterator<String> uris = input.keys(); uris.hasNext(); ) {
			String uri = uris.next();
			JSONArray rows = input.getJSONArray(uri);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				ContentValues values = new ContentValues();
				for (Iterator<String> columns = row.keys(); columns.hasNext(); ) {
					String column = columns.next();
					Object value = row.get(column);
					if (value == JSONObject.NULL)
						values.putNull(column);
					else if (value instanceof Boolean)
						values.put(column, (Boolean) value);
					else if (value instanceof Integer || value instanceof Long)
						values.put(column, ((Number) value).longValue());
					else if (value instanceof Number)
						values.put(column, ((Number) value).doubleValue());
					else
						values.put(column, value.toString());
				}
				resolver.insert(Uri.parse(uri), values);
			}
		}
	}
}
