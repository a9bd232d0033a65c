/*
 * Callback for the Facebook login dialog; each of its four callbacks ends by finishing the held
 * activity, and only onComplete stores anything.
 */
package com.bellator.ActiveLock.data;

import android.app.Activity;
import android.os.Bundle;

import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.prefs.Prefs;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

/**
 * Outcome of the login FBReader.Reconnect starts: success saves the session and schedules the
 * feed update; every outcome closes the activity.
 */
class ReconnectListener implements Facebook.DialogListener
{
	final Activity activity;

	ReconnectListener(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onComplete(Bundle values)
	{
		// The session is written to preferences before the update is scheduled.
		FacebookSession.saveSession(Prefs.getFacebookClient(), activity);
		AlarmService.scheduleUpdate(activity, AlarmType.UpdateFB);
		activity.finish();
	}

	@Override
	public void onFacebookError(FacebookError error)
	{
		// Both error kinds are only logged; nothing is retried.
		Logger.log("Reconnect failed: " + error.getMessage());
		activity.finish();
	}

	@Override
	public void onError(DialogError error)
	{
		Logger.log("Reconnect failed: " + error.getMessage());
		activity.finish();
	}

	@Override
	public void onCancel()
	{
		// A cancel is not logged.
		activity.finish();
	}
}
