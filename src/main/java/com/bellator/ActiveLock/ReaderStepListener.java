/*
 * Handles the reader account step: the fields are filled from the stored name and password. The
 * check button opens an account picker that works on those two fields. Next saves them, schedules
 * a feeds update and advances.
 */
package com.bellator.ActiveLock;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bellator.ActiveLock.data.AlarmService;
import com.bellator.ActiveLock.data.AlarmType;
import com.bellator.ActiveLock.prefs.CredentialsDialogListener;
import com.bellator.ActiveLock.prefs.Prefs;

public class ReaderStepListener extends StepClickListener {
	final GettingStarted screen;
	TextView readerNameField;
	TextView readerPasswordField;
	Button checkButton;
	
	ReaderStepListener(GettingStarted screen) {
		super(screen);
		this.screen = screen;
		readerNameField = (TextView) screen.findViewById(ViewIds.readerNameText);
		readerNameField.setText(Prefs.prefs.getString("reader_name", ""));
		readerPasswordField = (TextView) screen.findViewById(ViewIds.readerPasswordText);
		readerPasswordField.setText(Prefs.prefs.getString("reader_password", ""));
		checkButton = (Button) screen.findViewById(ViewIds.checkCredentialsButton);
		checkButton.setOnClickListener(this);
	}
	
	public void onClick(View view) {
		// Compared by reference to the button found in the constructor rather than by id.
		if (view == checkButton) { // Check credentials
			CredentialsDialogListener.showAccountPicker(screen, readerNameField, readerPasswordField);
		} else {
			// The name is trimmed but the password is stored as typed, so leading or trailing
			// spaces stay part of it.
			Prefs.prefs.edit()
				.putString("reader_name", readerNameField.getText().toString().trim())
				.putString("reader_password", readerPasswordField.getText().toString())
				.commit();
			// Scheduled after the synchronous commit, so the saved values are already written.
			AlarmService.scheduleUpdate(screen, AlarmType.UpdateFeeds);
			screen.goToNext();
		}
	}
}
