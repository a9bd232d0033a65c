package com.bellator.ActiveLock.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;

import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.prefs.Prefs;

class ClearListClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final Button button;

    ClearListClickListener(Activity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Stores "-1" as the list id along with the no-list name; getDefaultListArgs then passes
        // no list filter.
        TaskAdapter.saveSelectedList(activity, button, "-1", Prefs.appContext.getString(StringIds.noListName));
    }
}
