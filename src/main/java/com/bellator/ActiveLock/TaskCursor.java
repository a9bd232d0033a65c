/*
 * Supplies the tasks tab from the current task provider's URI and builds its title as a list of
 * top-level task names, one per line. The title is a colour swatch or bullet followed by the name;
 * when the cursor is missing or a list-capable provider returns no rows, a message is shown
 * instead.
 */
package com.bellator.ActiveLock;

import android.database.Cursor;
import android.text.SpannableStringBuilder;

import com.bellator.ActiveLock.adapter.TaskAdapter;
import com.bellator.ActiveLock.prefs.Prefs;
import com.bellator.ActiveLock.prefs.TaskProvider;

public class TaskCursor extends ObservedCursor {

    public TaskCursor() {
        super(Tab.tasks);
    }

    @Override
    public Cursor newCursor() {
        return Prefs.appContext.getContentResolver().query(TaskAdapter.getTasksUri(), null, null, TaskAdapter.getDefaultListArgs(App.appContext), TaskAdapter.getSortOrder());
    }

    @Override
    protected CharSequence buildTitle() {
        SpannableStringBuilder result = new SpannableStringBuilder();
        // Returns the builder itself unless one of the two message cases replaces it.
        CharSequence tasksText = result;
        Cursor cursor = getCursor();
        if (cursor == null)
            tasksText = Prefs.appContext.getString(Strings.tasks_unavailable);
        else if (TaskProvider.getCurrent().supportsLists && cursor.getCount() == 0)
            tasksText = "Current task list or folder is empty. Tap here, then press the list/folder button to select a different one.";
        else {
            int colorColumnIndex = cursor.getColumnIndex("importance_color");
            int index = cursor.getColumnIndex("name");
            // The walk moves the shared cursor, leaving it past the last row afterwards.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int color = cursor.getInt(colorColumnIndex);
                String text = cursor.getString(index);
                if (text != null) {
                    // The INDENT column is optional; without it every row counts as top-level.
                    int indentIndex = cursor.getColumnIndex("INDENT");
                    // indented rows are subtasks and are left out
                    if (indentIndex < 0 || cursor.getInt(indentIndex) <= 0) {
                        // A newline comes before every shown row except the first shown.
                        if (result.length() > 0)
                            result.append("\n");
                        // Example: rows "Buy milk" with colour 0, "Sub" with INDENT 1 and "Call"
                        // with a colour give a bullet before "Buy milk", then a newline and a
                        // swatch before "Call"; "Sub" is left out.
                        if (color == 0) // reject black = no color
                            result.append('\u2022');
                        else
                            result.append(App.colorSwatch(color));
                        result.append(" ");
                        result.append(text);
                    }
                }
                cursor.moveToNext();
            }
        }
        return tasksText;
    }


}
