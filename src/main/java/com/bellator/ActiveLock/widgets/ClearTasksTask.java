/*
 * Runs the tasks tab controller's onRefresh on the AsyncTask background thread, then, on the UI
 * thread, asks WidgetUpdateService to update the widgets using the application context.
 */
package com.bellator.ActiveLock.widgets;

import android.os.AsyncTask;

import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.prefs.Prefs;

/**
 * An AsyncTask that clears the tasks tab and then updates the widgets.
 */
class ClearTasksTask extends AsyncTask {

    ClearTasksTask(WidgetPopup popup) {
        this.popup = popup;
    }

    final WidgetPopup popup;

    @Override
    protected Object doInBackground(Object... objects) {
        return clearTasks();
    }

    @Override
    protected void onPostExecute(Object result) {
        onTaskFinished((Integer) result);
    }

    protected Integer clearTasks(Integer... ids) {
        Tab.tasks.getTabController().onRefresh();
        // This always returns null, so onPostExecute's Integer cast passes null through and
        // onTaskFinished receives a null maxId.
        return null;
    }

    protected void onTaskFinished(Integer maxId) {
        super.onPostExecute(maxId);
        WidgetUpdateService.startUpdate(Prefs.appContext);
    }
}
