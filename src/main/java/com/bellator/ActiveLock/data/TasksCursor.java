/*
 * Builds a display cursor of tasks by copying every row of the tasks tab controller's cursor. Each
 * row gets a title, a formatted date, a color, a scaled indent, a date visibility flag and a task
 * id. The constructor does all the work and closes the source cursor. The getters read the current
 * row by fixed positions that must match COLUMNS.
 */
package com.bellator.ActiveLock.data;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.View;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.adapter.TaskAdapter;

public class TasksCursor extends MatrixCursor
{

	public static final String[] COLUMNS =
	{
	        "title",
	        "date",
	        "color",
	        "indent",
	        "datevis",
	        "taskid"
	};

	public String getTitle()
	{
		return getString(0);
	}

	public String getDate()
	{
		return getString(1);
	}

	public int getColor()
	{
		return getInt(2);
	}

	public int getDateVisibility()
	{
		return getInt(4);
	}

	public String getTaskId()
	{
		return getString(5);
	}

	public TasksCursor()
	{
		super(COLUMNS);
		final Cursor cursor = Tab.tasks.getTabController().getCursor();
		if(cursor != null)
		{
			// indent
			final int indentColIndex;
			// taskid
			final int taskidColIndex = cursor.getColumnIndex("taskid");

			// The first three entries of TaskAdapter.COLUMNS give the title, time and color
			// columns read below.
			final int[] indexes = new int[TaskAdapter.COLUMNS.length];
			for(int i = 0; i < TaskAdapter.COLUMNS.length; ++i)
				indexes[i] = cursor.getColumnIndex(TaskAdapter.COLUMNS[i]);

			indentColIndex = cursor.getColumnIndex("INDENT");

			for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
			{
				final String title = cursor.getString(indexes[0]);
				final String time = cursor.getString(indexes[1]);
				final String color = cursor.getString(indexes[2]);

				// taskid and INDENT are optional. A missing column gives a null id or an indent of
				// 0; otherwise each indent level adds 25, e.g. level 2 gives 50.
				final String taskId = (taskidColIndex >= 0) ? cursor.getString(taskidColIndex) : null;

				int indent = 0;
				if(indentColIndex >= 0)
					indent = cursor.getInt(indentColIndex)*25;

				Logger.debug("getTasksCursor "+title+" "+time+" "+indent);
				// The time column holds epoch millis as text. A value of 0 gives an empty date
				// string and a GONE date view.
				final long millis = Long.valueOf(time);
				newRow().
				add(title).
				add((millis == 0) ? "" : App.formatDateTime(millis)).
				add(color).
				add(indent).
				add((millis == 0) ? View.GONE : View.VISIBLE).
				add(taskId);
			}
			cursor.close();
		}
	}
}
