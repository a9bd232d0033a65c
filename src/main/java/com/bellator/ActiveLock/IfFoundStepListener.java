/*
 * Loads the stored if-found text into a field. On next, it saves the trimmed text back under the
 * same key and advances; an empty field saves an empty string.
 */
package com.bellator.ActiveLock;

import android.view.View;
import android.widget.TextView;

import com.bellator.ActiveLock.prefs.Prefs;

public class IfFoundStepListener extends StepClickListener {
	final GettingStarted screen;
	TextView ifFoundField;
	
	IfFoundStepListener(GettingStarted screen) {
		super(screen);
		this.screen = screen;
		ifFoundField = (TextView) screen.findViewById(ViewIds.ifFoundText);
		ifFoundField.setText(Prefs.prefs.getString("if_found", ""));
	}
	
	public void onClick(View view) {
		Prefs.prefs.edit().putString("if_found", ifFoundField.getText().toString().trim()).commit();
		screen.goToNext();
	}
}
