/*
 * Opens a task when its row is tapped. The taskId column of the tapped row in the tasks adapter's
 * cursor goes to the current TaskProvider, and the activity runs the intent the provider returns.
 */
package com.bellator.ActiveLock;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.bellator.ActiveLock.prefs.TaskProvider;

class TaskItemClickListener implements AdapterView.OnItemClickListener {
    final TabNavigator tabs;

    TaskItemClickListener(TabNavigator tabs) {
        this.tabs = tabs;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        Cursor c = tabs.activity.getTasksAdapter().getCursor();
        c.moveToPosition(position);
        int colId = c.getColumnIndex("taskId");
        Logger.log("Task click " + colId);
        // A missing taskId column gives index -1 and the tap is ignored. A null intent from the
        // provider is skipped as well.
        if (colId >= 0) {
            String taskId = c.getString(colId);
            Logger.log("Task click id " + taskId);
            Intent intent = TaskProvider.getCurrent().createTaskIntent(taskId);
            Logger.log("Task click intent " + intent);
            if (intent != null) {
                tabs.activity.runIntentUnchecked(intent);
            }
        }
    }
}
