// Stand-in for the tasks add-on's provider (content://com.bellator.TaskProvider): a table per task
// app (content://com.bellator.TaskProvider/<identifier>?limit=N) and per list set (/<listsKey>).
// Rows are answered with _id and NAME first (a list's id and name). Selection args {listId, done}
// without a selection pick the tasks of list_id whose completed is done ("false" when unset). A
// sort order of one word names a column.
package device;

import android.database.Cursor;
import android.net.Uri;

public class TasksProvider extends StoringProvider {
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (projection == null)
			projection = new String[]{"_id", "NAME", "*"};
		if (selection == null && selectionArgs != null)
			selection = "list_id = ? AND ifnull(completed, 'false') = ?";
		if (sortOrder != null && sortOrder.matches("\\w+"))
			sortOrder = "\"" + sortOrder + "\"";
		return super.query(uri, projection, selection, selectionArgs, sortOrder);
	}
}
