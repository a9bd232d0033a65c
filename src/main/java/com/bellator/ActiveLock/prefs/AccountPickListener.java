/*
 * Fills a username and a password field from the row the user taps in an account list backed by a
 * cursor. It closes that cursor however the list ends: a row pick, the negative button, back or a
 * touch outside.
 */
package com.bellator.ActiveLock.prefs;

import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.TextView;

class AccountPickListener implements android.content.DialogInterface.OnClickListener,
        DialogInterface.OnCancelListener {
    private final Cursor c;
    private final TextView usernameView;
    private final TextView passwordView;

    AccountPickListener(Cursor c, TextView username, TextView password) {
        this.c = c;
        this.usernameView = username;
        this.passwordView = password;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A list row passes its index, which is 0 or more. The negative button passes a negative
        // constant, so nothing is copied and only the cursor is closed.
        if (which >= 0) {
            c.moveToPosition(which);
            String username = c.getString(c.getColumnIndex("username"));
            String password = c.getString(c.getColumnIndex("password"));
            usernameView.setText(username);
            passwordView.setText(password);
        }
        // The cursor is closed after any click, so this listener cannot serve a second showing of
        // the list.
        c.close();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back or a touch outside the list closes it too.
        c.close();
    }
}
