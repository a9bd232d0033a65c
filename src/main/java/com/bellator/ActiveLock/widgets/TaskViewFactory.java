package com.bellator.ActiveLock.widgets;

import android.content.Intent;
import android.widget.RemoteViews;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.DrawableIds;
import com.bellator.ActiveLock.LayoutIds;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.ViewIds;
import com.bellator.ActiveLock.data.TasksCursor;
import com.bellator.ActiveLock.prefs.TaskProvider;

/**
 * Builds the task rows of a scrollable widget list.
 * Overrides both getViewAt and onDataSetChange, both of which are tasks-specific
 */
class TaskViewFactory extends CursorViewFactory {

    /**
     * @param taskService   the task service this factory belongs to
     * @param tab           the tab whose items this factory lists
     */
    TaskViewFactory(HoneycombScrolling.TaskService taskService, Tab tab, int widgetId, final int listViewId) {
        super(tab, widgetId, listViewId);
        this.taskService = taskService;
    }

    final HoneycombScrolling.TaskService taskService;

    /**
     * Construct the rowView with the title and date of the task at the given position.
     *
     * @param position (row index)
     * @return the newly built RemoteViews to display in the list
     */
    @Override
    public RemoteViews getViewAt(int position) {
        synchronized (lock) {
            try {
                // Assumes the cursor was set by onDataSetChanged below; any other type throws and
                // the catch returns the error row.
                TasksCursor tasks = (TasksCursor) cursor;
                tasks.moveToPosition(position);
                RemoteViews rv = new RemoteViews(packageName, LayoutIds.taskRow);

                // Fill in the id of the selected task
                Intent fillInIntent = new Intent().putExtra(ScrollableWidget.clickExtra, tasks.getTaskId());
                rv.setOnClickFillInIntent(ViewIds.itemContainer, fillInIntent);

                rv.setInt(ViewIds.itemContainer, "setBackgroundResource", DrawableIds.rowBackground);

                rv.setTextViewText(ViewIds.taskTitle, tasks.getTitle());
                rv.setInt(ViewIds.taskTitle, "setTextColor", App.textColor);
                rv.setFloat(ViewIds.taskTitle, "setTextSize", HoneycombScrolling.textSize);

                rv.setTextViewText(ViewIds.taskDate, tasks.getDate());
                rv.setInt(ViewIds.taskDate, "setTextColor", App.textColor);
                rv.setFloat(ViewIds.taskDate, "setTextSize", HoneycombScrolling.textSize);
                // The value goes straight to setVisibility, so it must be a View visibility
                // constant.
                rv.setInt(ViewIds.taskDate, "setVisibility", tasks.getDateVisibility());

                // Google Tasks gets a narrow color bar; other providers a wide one in the task color
                if (TaskProvider.getCurrent() == TaskProvider.GTasks) {
                    // Google Tasks rows get no background color here, so the layout's own color
                    // stays; widths are passed as-is to setWidth.
                    rv.setInt(ViewIds.colorBar, "setWidth", 3);
                } else {
                    rv.setInt(ViewIds.colorBar, "setWidth", 10);
                    rv.setInt(ViewIds.colorBar, "setBackgroundColor", tasks.getColor());
                }

                return rv;
            } catch (Exception e) {
                e.printStackTrace();
                return createErrorView();
            }
        }
    }

    /**
     * Replaces the cursor with a new tasks cursor.
     */
    @Override
    public void onDataSetChanged() {
        Logger.log("TaskService onDataSetChange");
        synchronized (lock) {
            try {
                // The new cursor is built before the old one is closed, so if construction throws
                // SecurityException the old cursor stays open and in use.
                TasksCursor newCursor = new TasksCursor();
                // close the old <code>cursor</code>
                if (cursor != null) {
                    cursor.close();
                }
                cursor = newCursor;

                // The timestamp is only recorded once the new cursor is in place.
                HoneycombScrolling.dataCache.setLastUpdate(widgetId, Tab.tasks, System.currentTimeMillis());
            } catch (SecurityException e) {
                // On SecurityException the cursor and timestamp stay unchanged; other exceptions
                // are not caught here.
                Logger.logError("CursorViewFactor.onDataSetChange: SecurityException -- need to regrant read permissions");
                e.printStackTrace();
            }
        }
    }
}
