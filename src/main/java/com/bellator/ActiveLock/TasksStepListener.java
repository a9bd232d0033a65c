package com.bellator.ActiveLock;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.ActiveLock.prefs.Prefs;
import com.bellator.ActiveLock.prefs.TaskProvider;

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
		if (TaskProvider.selectInstalled()) {
			statusText.setText(Prefs.appContext.getString(StringIds.currentTaskProvider) + " " + TaskProvider.getCurrent().label);
			verifyButton.setEnabled(true);
		} else {
			statusText.setText("");
		}
	}
	
	public void onClick(View view) {
		if (view.getId() == ViewIds.chooseTaskProviderButton) { // Choose account
        	try {
				TaskProvider.showChooser(screen, new TaskProviderChosenListener(this));
			} catch (Exception e) {
				Toast.makeText(screen, StringIds.taskChooserFailed, Toast.LENGTH_LONG).show();
			}
		} else if (view.getId() == ViewIds.verifyTasksButton) { // Verify
			if (TaskProvider.isCurrentInstalled()) {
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
}
