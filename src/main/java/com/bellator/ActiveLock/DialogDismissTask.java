/*
 * Runnable posted with a delay to close a dialog if it is still showing; any exception from
 * dismissing is printed and swallowed.
 */
package com.bellator.ActiveLock;

import android.app.AlertDialog;

class DialogDismissTask implements Runnable {
    final TabNavigator tabs;
    private final AlertDialog dialog;

    DialogDismissTask(TabNavigator tabs, AlertDialog dialog) {
        this.tabs = tabs;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        try {
            if (dialog.isShowing()) dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
