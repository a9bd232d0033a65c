/*
 * Handles the tasks step: choose a task provider, verify it, and make sure the tasks add-on is
 * present. The chooser callback updates the status line and either enables verify or prompts to
 * install the app. Verify shows success if both add-on checks pass. Otherwise it stores a package
 * receiver on the screen and opens the add-on install. The receiver shows the same success view
 * once the add-on package arrives.
 */
package com.bellator.ActiveLock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.ActiveLock.prefs.Prefs;
import com.bellator.ActiveLock.prefs.TaskProvider;
import com.bellator.ActiveLock.prefs.TaskProviderCallback;

public class TasksStepListener extends StepClickListener {
	final GettingStarted screen;
	Button connectButton;
	Button verifyButton;
	TextView statusText;
	
	public TasksStepListener(GettingStarted screen) {
		super(screen);
		this.screen = screen;
		connectButton = (Button) screen.findViewById(ViewIds.chooseTaskProviderButton);
		verifyButton = (Button) screen.findViewById(ViewIds.verifyTasksButton);
		statusText = (TextView) screen.findViewById(ViewIds.taskProviderStatus);
		connectButton.setOnClickListener(this);
		verifyButton.setOnClickListener(this);
		// When selectInstalled returns true, the current provider is named and verify is enabled;
		// otherwise the status is blank and verify keeps its layout state.
		if (TaskProvider.selectInstalled()) {
			statusText.setText(Prefs.appContext.getString(StringIds.currentTaskProvider) + " " + TaskProvider.getCurrent().label);
			verifyButton.setEnabled(true);
		} else {
			statusText.setText("");
		}
	}
	
	public void onClick(View view) {
		if (view.getId() == ViewIds.chooseTaskProviderButton) { // Choose account
        	// Any exception from the chooser becomes a toast instead of ending the step.
        	try {
				TaskProvider.showChooser(screen, new TaskProviderChosenListener(this));
			} catch (Exception e) {
				Toast.makeText(screen, StringIds.taskChooserFailed, Toast.LENGTH_LONG).show();
			}
		} else if (view.getId() == ViewIds.verifyTasksButton) { // Verify
			if (TaskProvider.isCurrentInstalled()) {
				// Both add-on checks must pass; if either fails, the install flow runs.
				if (Prefs.hasTasksAddon() && Prefs.hasTasksAddonV11()) {
					Toast.makeText(screen, StringIds.tasksAddonInstalled, Toast.LENGTH_LONG).show();
			    	verifyButton.setVisibility(View.GONE);
					screen.findViewById(ViewIds.successMessage).setVisibility(View.VISIBLE);
				} else {
					screen.receiver = new TasksAddonReceiver(this);
					Prefs.openTasksAddonInstall(screen, screen.receiver);
				}
			} else {
				Toast.makeText(screen, StringIds.taskProviderNotInstalled, Toast.LENGTH_LONG).show();
			}
		} else {
			screen.goToNext();
		}
	}

	/**
	 * Shows the picked provider. An installed one can be verified; otherwise the user is asked to
	 * install it.
	 */
	static class TaskProviderChosenListener implements TaskProviderCallback {
		final TasksStepListener step;

		TaskProviderChosenListener(TasksStepListener step) {
			this.step = step;
		}

		@Override
		public void onProviderSelected(TaskProvider provider, boolean installed) {
			step.statusText.setText(Prefs.appContext.getString(StringIds.currentTaskProvider) + " " + provider.label);
			// An installed provider only enables verify; a missing one shows the app prompt and
			// leaves verify as it was.
			if (installed)
				step.verifyButton.setEnabled(true);
			else
				TaskProvider.showAppPrompt(step.screen);
		}
	}

	/**
	 * Shows the success message once the tasks add-on package has been installed.
	 */
	static class TasksAddonReceiver extends BroadcastReceiver {
		final TasksStepListener step;

		TasksAddonReceiver(TasksStepListener step) {
			this.step = step;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Matches when the installed package's data string contains the add-on package name;
			// any other install leaves the step unchanged.
			String packageInstalled = intent.getDataString();
			if (packageInstalled.contains("com.bellator.tasksaddon")) {
				step.verifyButton.setVisibility(View.GONE);
				step.screen.findViewById(ViewIds.successMessage).setVisibility(View.VISIBLE);
			}
		}
	}
}
