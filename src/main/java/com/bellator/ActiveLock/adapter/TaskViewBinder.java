/*
 * Binds task rows: the name, the due date and an importance colour. The name and due date are
 * indented when the cursor has an INDENT column. It always returns true, so the default binding is
 * skipped.
 */
package com.bellator.ActiveLock.adapter;

import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.ViewIds;

class TaskViewBinder implements SimpleCursorAdapter.ViewBinder {

    final TaskAdapter adapter;

    TaskViewBinder(TaskAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean setViewValue(View view, final Cursor cursor, int i) {
        TextView tv = ((TextView) view);
        tv.setTextColor(App.textColor);
        tv.setTextSize(App.textSize);
        String text = cursor.getString(i);
        int levelCol = cursor.getColumnIndex("INDENT");
        int indentPx = 0;
        if (levelCol >= 0)
            indentPx = cursor.getInt(levelCol) * 25;
        if (tv.getId() == ViewIds.taskName) {
            tv.setPadding(indentPx, 0, 0, 0);
            // A null or empty task name falls back to the emptyName resource.
            if (text != null && !text.equals(""))
                tv.setText(text);
            else
                tv.setText(StringIds.emptyName);

        } else if (tv.getId() == ViewIds.taskDueDate) {
            tv.setPadding(indentPx, 0, 0, 0);
            tv.setTextSize(App.smallTextSize);
            // A null or 0 preferredDueDate means no due date and hides the view.
            long date = text == null ? 0 : Long.valueOf(text);
            if (date == 0) {
                tv.setVisibility(View.GONE);
                tv.setText("");
            } else {
                tv.setVisibility(View.VISIBLE);
                tv.setText(App.formatDateTime(date));
            }


        } else if (tv.getId() == ViewIds.taskImportance) {
            // Reads importance_color directly as an int. Color.TRANSPARENT, which is 0, hides the
            // swatch, and any other value becomes its background.
            int color = cursor.getInt(cursor.getColumnIndex("importance_color"));
            if (color == Color.TRANSPARENT)
                tv.setVisibility(View.GONE);
            else {
                tv.setVisibility(View.VISIBLE);
                tv.setBackgroundColor(color);
            }
        }

        return true;
    }
}
