package com.bellator.ActiveLock.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Button;

import com.bellator.ActiveLock.ActiveLock;
import com.bellator.ActiveLock.LayoutIds;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.PrefKeys;
import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.ViewIds;
import com.bellator.ActiveLock.prefs.Prefs;
import com.bellator.ActiveLock.prefs.TaskProvider;
import com.bellator.ActiveLock.widgets.WidgetPopup;
import com.bellator.ActiveLock.widgets.WidgetUpdateService;

public class TaskAdapter extends SourceAdapter {
    public TaskAdapter() {
        super(Tab.tasks, Prefs.appContext, LayoutIds.taskItem, null, COLUMNS, vIds);
        setViewBinder(new TaskViewBinder(this));
        // Replaces the inherited query handler before the first requery, so results pass through
        // TaskQueryHandler to changeCursor.
        queryHandler = new TaskQueryHandler(this, context.getContentResolver());
        requery();
    }

    @Override
    public void requery() {
        Uri uri = getTasksUri();
        Logger.log("TaskAdapter.requery " + uri.toString());
        // Cleared before each query; TaskQueryHandler sets it again when the query completes.
        queryFailed = false;
        // The list arguments are passed with a null selection, so the provider reads them itself.
        queryHandler.startQuery(0, null, uri, null, null, getDefaultListArgs(context), getSortOrder());
    }

    @Override
    public boolean isEnabled(int i) {
        return true;
    }

    public static Uri getTasksUri() {
        Uri uri = Uri.parse(TASKS_URI.toString() + "/" + TaskProvider.getCurrent().identifier.toString() + "?limit=" + Prefs.prefs.getString("task_limit", "100"));
        Logger.log("TaskAdapter.getUri " + uri.toString());
        return uri;
    }

    public static Uri getSelectedListUri() {
        return Uri.withAppendedPath(TASKS_URI, TaskProvider.getCurrent().listsKey);
    }

    public static String[] getDefaultListArgs(final Context c) {
        TaskProvider provider = TaskProvider.getCurrent();
        if (provider.listsKey != null) {
            // A provider with a null listsKey gets no filter at all.
            String defaultList = Prefs.prefs.getString(PrefKeys.taskListIdKey, null);
            // Only GTasks with no stored id triggers the lookup. Each row whose DEFAULT_LIST
            // parses as true, case-insensitively, is stored by its first column, so if several
            // rows are flagged the last one wins.
            if (provider == TaskProvider.GTasks && defaultList == null) {
                Cursor cursor = null;
                try {
                    cursor = c.getContentResolver().query(getSelectedListUri(), null, null, null, null);
                    if (cursor == null)
                        return null;
                    int pos = cursor.getColumnIndex("DEFAULT_LIST");
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        if (Boolean.valueOf(cursor.getString(pos))) {
                            defaultList = cursor.getString(0);
                            Logger.log("defaultList " + defaultList);
                            Prefs.prefs.edit().putString(PrefKeys.taskListIdKey, defaultList).commit();
                        }
                        cursor.moveToNext();
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (cursor != null)
                        cursor.close();
                    // Any failure gives null, which means no list filter, after the cursor is
                    // closed.
                    return null;
                }
            }
            // The "-1" stored by ClearListClickListener means no list filter.
            if (defaultList != null && !defaultList.equals("-1"))
                return new String[]{defaultList, "false"};
        }
        return null;
    }

    public static void refreshViews(final Activity activity) {
        // The tab controller is refreshed in every case. Only the lock screen and the popup have
        // their adapters requeried; widgets are updated for any activity.
        Tab.tasks.getTabController().refresh();
        if (activity instanceof ActiveLock) {
            ActiveLock lockScreen = (ActiveLock) activity;
            lockScreen.updateTab(Tab.tasks);
            lockScreen.getTasksAdapter().requery();
        } else if (activity instanceof WidgetPopup) {
            WidgetPopup popup = (WidgetPopup) activity;
            popup.adapter.requery();
            popup.adapter.notifyDataSetChanged();
        }
        WidgetUpdateService.startUpdate(activity);
    }

    static void saveSelectedList(Activity activity, Button button, String listId, String listName) {
        Prefs.prefs.edit().putString(PrefKeys.taskListIdKey, listId).
                putString(PrefKeys.taskListNameKey, listName).commit();
        button.setText(listName);
        refreshViews(activity);
    }

    public static void showListPicker(Activity activity, Button button) {
        // Lists the current provider's task lists, titled with that provider's summary string.
        final Cursor cursor = activity.getContentResolver().query(getSelectedListUri(), null, null, null, null);
        String title = activity.getString(TaskProvider.getCurrent().summaryResId);
        // The dialog shows the NAME column. The cursor stays open while the dialog is shown, since
        // TaskItemClickListener reads from it, and is closed once the dialog goes away.
        AlertDialog dialog = new AlertDialog.Builder(activity).
                setTitle(title).
                setCursor(cursor, new TaskItemClickListener(cursor, activity, button), "NAME").
                setPositiveButton(StringIds.noListButton, new ClearListClickListener(activity, button)).
                create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                if (cursor != null)
                    cursor.close();
            }
        });
        dialog.show();
    }

    public static String sortLabel(final boolean toggle) {
        boolean sortByDueDate = Prefs.prefs.getBoolean("SortByDueDate", false);
        // When toggle is true, the SortByDueDate preference is flipped and committed before the
        // label is read, so the label shows the new state. When false, the preference is only
        // read.
        if (toggle) {
            sortByDueDate = !sortByDueDate;
            Prefs.prefs.edit().putBoolean("SortByDueDate", sortByDueDate).commit();
        }
        return TaskProvider.getCurrent().getActionText(sortByDueDate);
    }

    public static String getSortOrder() {
        TaskProvider.getCurrent();
        // Reads the same preference as sortLabel, so a requery after sortLabel(true) uses the new
        // order.
        boolean sortByDueDate = Prefs.prefs.getBoolean("SortByDueDate", false);
        return TaskProvider.getCurrent().getSortOrder(sortByDueDate);
    }

    /**
     * Static, so the flag is shared by every TaskAdapter instance and reflects the latest
     * completed query.
     */
    public static boolean queryFailed = false;

    public static final String[] COLUMNS = new String[]{"name", "preferredDueDate", "importance_color"};
    public static final int[] vIds = new int[]{ViewIds.taskName, ViewIds.taskDueDate, ViewIds.taskImportance};
    final Context context = Prefs.appContext;
    final ContentResolver resolver = context.getContentResolver();
    public static final Uri TASKS_URI = Uri.parse("content://com.bellator.TaskProvider");
}
