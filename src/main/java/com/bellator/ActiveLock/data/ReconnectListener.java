package com.bellator.ActiveLock.data;

import android.app.Activity;
import android.os.Bundle;

import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.prefs.Prefs;

/**
 * Outcome of the login FBReader.Reconnect starts: success saves the session and schedules the
 * feed update; every outcome closes the activity.
 */
class ReconnectListener implements com.a.a.h
{
	final Activity activity;

	ReconnectListener(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void a(Bundle values)
	{
		FacebookSession.saveSession(Prefs.getFacebookClient(), activity);
		AlarmService.scheduleUpdate(activity, AlarmType.UpdateFB);
		activity.finish();
	}

	@Override
	public void a(com.a.a.l error)
	{
		Logger.log("Reconnect failed: " + error.getMessage());
		activity.finish();
	}

	@Override
	public void a(com.a.a.e error)
	{
		Logger.log("Reconnect failed: " + error.getMessage());
		activity.finish();
	}

	@Override
	public void a()
	{
		activity.finish();
	}
}
