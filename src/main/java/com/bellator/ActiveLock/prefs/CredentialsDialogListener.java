/*
 * Edits a username and password pair stored in shared preferences under two given keys, through a
 * dialog opened from a preference click. The click inflates the dialog and keeps its two fields in
 * this object. OK writes the fields back and schedules an update of the given alarm type. A
 * pick-account button opens a cursor-backed account list through showAccountPicker, whose
 * AccountPickListener fills the same two fields. Both onClick methods read fields that exist only
 * after onPreferenceClick has run, so that call must come first.
 */
package com.bellator.ActiveLock.prefs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.preference.Preference;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bellator.ActiveLock.LayoutIds;
import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.ViewIds;
import com.bellator.ActiveLock.data.AlarmService;
import com.bellator.ActiveLock.data.AlarmType;
import com.bellator.ActiveLock.data.DBProvider;

public class CredentialsDialogListener implements android.content.DialogInterface.OnClickListener, Preference.OnPreferenceClickListener,
View.OnClickListener {
    /**
     * This field and passwordField are set on each preference click and read by both onClick
     * methods; they are null until the first click.
     */
    EditText usernameField;
    EditText passwordField;
    Activity activity;
    String usernameKey;
    String passwordKey;
    AlarmType alarmType;
    String title;

    CredentialsDialogListener(Activity activity, String usernameKey, String passwordKey,
            String title, AlarmType alarmType) {
        this.activity = activity;
        this.usernameKey = usernameKey;
        this.passwordKey = passwordKey;
        this.alarmType = alarmType;
        this.title = title;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        View layout = activity.getLayoutInflater().inflate(LayoutIds.credentials_dialog, null);
        usernameField = (EditText) layout.findViewById(ViewIds.username);
        // Prefilled with the stored value, or empty when the key is absent.
        usernameField.setText(Prefs.prefs.getString(usernameKey, ""));
        passwordField = (EditText) layout.findViewById(ViewIds.password);
        passwordField.setText(Prefs.prefs.getString(passwordKey, ""));
        Button accountBtn = (Button) layout.findViewById(ViewIds.pick_account);
        // This object is both the button's View listener and the dialog's positive-button
        // listener. Java picks onClick(View) or onClick(DialogInterface, int) by argument type.
        accountBtn.setOnClickListener(this);

        // Cancel has no listener, so it closes the dialog without saving anything.
        new AlertDialog.Builder(activity).setTitle(title).setView(layout)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, null)
                .create().show();
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Only the username is trimmed; the password is stored exactly as typed.
        Prefs.prefs
        .edit()
        .putString(usernameKey, usernameField.getText().toString().trim())
        .putString(passwordKey, passwordField.getText().toString()).commit();

        // The update is scheduled only after commit has returned, so both values are already saved
        // when it is queued.
        AlarmService.scheduleUpdate(activity, alarmType);
    }

    @Override
    public void onClick(View v) {
        showAccountPicker(activity, usernameField, passwordField);
    }

    /**
     * Lists the rows of the accounts provider by their username column. A single
     * AccountPickListener handles a row pick, the cancel button and dismissal, and closes the
     * cursor in each case. It writes into whatever two text views are passed in.
     */
    public static void showAccountPicker(final Context context,
            final TextView txtUsername, final TextView txtPassword) {
        Cursor c = context.getContentResolver().query(DBProvider.accountsUri, null, null, null,
                null);
        final AccountPickListener listener = new AccountPickListener(c, txtUsername, txtPassword);
        new AlertDialog.Builder(context)
                .setTitle(StringIds.choose_account)
                .setCursor(c, listener, "username")
                .setNegativeButton(android.R.string.cancel, listener)
                .setOnCancelListener(listener)
                .create().show();
    }
}
