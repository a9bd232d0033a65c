/*
 * Handles a button tap in the launch dialog opened from the owner tab. The button is refresh-all,
 * tasks, close or a shortcut, and the dialog is dismissed after every tap.
 */
package com.bellator.ActiveLock;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class TabDialogClickListener implements View.OnClickListener {
    final TabNavigator tabs;
    private final AlertDialog dialog;

    TabDialogClickListener(TabNavigator tabs, AlertDialog dialog) {
        this.tabs = tabs;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == ViewIds.refreshButton) {
            Toast.makeText(tabs.activity, StringIds.updating_all, Toast.LENGTH_SHORT).show();
            Tab.owner.handleRefresh();
        } else if (id == ViewIds.tasksButton) {
            tabs.selectTab(tabs.tasksButton);
        } else if (id != ViewIds.closeButton) {
            Intent intent = (Intent) view.getTag();
            Tab tab = Tab.valueOf(intent.getStringExtra("tab"));

            tabs.activity.handleLaunch(tab);
            tabs.activity.unlockAndLaunch(intent);
        }
        dialog.dismiss();
    }
}
