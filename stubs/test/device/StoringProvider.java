// Stand-in for a content provider of another app on the phone (call log, messages, contacts, task
// apps): it stores what is put in it, in an in-memory SQLite database, and answers queries on it.
// A URI's first path segment names the table (or the authority, with no segment); a numeric last
// segment selects the row with that _id; "?limit=N" limits a query. Tables and columns are made as
// rows, projections, selections or sort orders first name them.
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StoringProvider extends ContentProvider {
	SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		return true;
	}

	/** The table a URI names. */
	protected String table(Uri uri) {
		List<String> path = uri.getPathSegments();
		return (path.isEmpty() ? uri.getAuthority() : path.get(0)).replaceAll("\\W", "_");
	}

	/** The rows a URI names beyond its table, as a selection (null: all), with args for its "?". */
	protected String where(Uri uri, List<String> args) {
		List<String> path = uri.getPathSegments();
		if (path.size() > 1 && path.get(path.size() - 1).matches("\\d+")) {
			args.add(path.get(path.size() - 1));
			return "_id = ?";
		}
		return null;
	}

	/** Values a row inserted at this URI takes unless given. */
	protected void defaults(Uri uri, ContentValues values) {
	}

	protected void notifyChange(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		java.util.ArrayList<String> args = new java.util.ArrayList<String>();
		String sel = join(where(uri, args), selection, args, selectionArgs);
		String table = table(uri);
		while (true) {
			try {
				Cursor c = db.query(table, projection, sel, args.toArray(new String[0]), null, null, sortOrder, uri.getQueryParameter("limit"));
				c.getCount();
				c.setNotificationUri(getContext().getContentResolver(), uri);
				return c;
			} catch (SQLiteException e) {
				if (!repair(table, e))
					throw e;
			}
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		values = new ContentValues(values);
		defaults(uri, values);
		String table = table(uri);
		ensureTable(table);
		for (String column : values.keySet())
			ensureColumn(table, column, values.get(column));
		long id = db.insertOrThrow(table, null, values);
		notifyChange(uri);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		java.util.ArrayList<String> args = new java.util.ArrayList<String>();
		String sel = join(where(uri, args), selection, args, selectionArgs);
		String table = table(uri);
		ensureTable(table);
		for (String column : values.keySet())
			ensureColumn(table, column, values.get(column));
		while (true) {
			try {
				int n = db.update(table, values, sel, args.toArray(new String[0]));
				notifyChange(uri);
				return n;
			} catch (SQLiteException e) {
				if (!repair(table, e))
					throw e;
			}
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		java.util.ArrayList<String> args = new java.util.ArrayList<String>();
		String sel = join(where(uri, args), selection, args, selectionArgs);
		String table = table(uri);
		while (true) {
			try {
				int n = db.delete(table, sel, args.toArray(new String[0]));
				notifyChange(uri);
				return n;
			} catch (SQLiteException e) {
				if (!repair(table, e))
					throw e;
			}
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	static String join(String own, String selection, List<String> args, String[] selectionArgs) {
		if (selectionArgs != null)
			java.util.Collections.addAll(args, selectionArgs);
		if (own == null)
			return selection;
		return selection == null ? own : own + " AND (" + selection + ")";
	}

	static final Pattern MISSING = Pattern.compile("no such (table|column): (\\w+)");

	/** Makes the table or column a failed statement lacked; false if that was not the failure. */
	boolean repair(String table, SQLiteException e) {
		Matcher m = MISSING.matcher(String.valueOf(e.getMessage()));
		if (!m.find())
			return false;
		if (m.group(1).equals("table"))
			ensureTable(table);
		else
			ensureColumn(table, m.group(2));
		return true;
	}

	void ensureTable(String table) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
	}

	void ensureColumn(String table, String column) {
		ensureColumn(table, column, null);
	}

	/** A new column takes the type of its first value, so numbers compare as numbers and text stays as given. */
	void ensureColumn(String table, String column, Object value) {
		String type = value instanceof String ? " TEXT" : value instanceof Double || value instanceof Float ? " REAL"
				: value instanceof Number || value instanceof Boolean ? " INTEGER" : "";
		try {
			db.execSQL("ALTER TABLE " + table + " ADD COLUMN \"" + column + "\"" + type);
		} catch (SQLiteException e) {
			// the column is there already
		}
	}
}
