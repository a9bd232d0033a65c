/*
 * Handles a pick from a list of task providers. It stores the choice under "task_provider" and
 * reports it with its install state. For an app that is not installed, it also shows
 * TaskProvider's install prompt.
 */
package com.bellator.ActiveLock.prefs;

import android.app.Activity;
import android.content.DialogInterface;

class TaskProviderChoiceListener implements DialogInterface.OnClickListener {
	private final TaskProvider[] providers;
	private final TaskProviderCallback callback;
	private final Activity activity;

	TaskProviderChoiceListener(TaskProvider[] providers, TaskProviderCallback cb, Activity act){
		this.providers = providers;
		callback = cb;
		activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the list index, so providers must be in the same order as the items shown.
		TaskProvider selection = providers[which];
		Prefs.prefs
		.edit()
		.putString("task_provider",selection.toString())
		.commit();

		if (selection.isInstalled()) {
			callback.onProviderSelected(selection, true);
		} else {
			callback.onProviderSelected(selection, false);
			TaskProvider.showAppPrompt(activity);
		}
	}
}
