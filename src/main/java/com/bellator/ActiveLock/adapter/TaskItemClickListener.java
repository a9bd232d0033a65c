/*
 * Handles a tap on a row of the list picker. It moves the dialog's cursor to the tapped index,
 * then saves column 0 as the list id and column 1 as the list name through
 * TaskAdapter.saveSelectedList. The cursor must still be open, and showListPicker closes it only
 * when the dialog is dismissed.
 */
package com.bellator.ActiveLock.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.Button;

class TaskItemClickListener implements DialogInterface.OnClickListener {
    private final Cursor cursor;
    private final Activity activity;
    private final Button button;

    TaskItemClickListener(Cursor cursor, Activity activity, Button button) {
        this.cursor = cursor;
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        cursor.moveToPosition(i);
        String id = cursor.getString(0);
        String name = cursor.getString(1);
        TaskAdapter.saveSelectedList(activity, button, id, name);
    }
}
