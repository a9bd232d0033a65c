/*
 * Receives the result of the Facebook login dialog started by FacebookStepListener. On success it
 * saves the session, swaps the login button for the loading view, turns the Facebook tab on in
 * preferences and schedules an update. Errors only print stack traces, and a cancel only logs.
 */
package com.bellator.ActiveLock;

import android.os.Bundle;
import android.view.View;

import com.bellator.ActiveLock.data.AlarmService;
import com.bellator.ActiveLock.data.AlarmType;
import com.bellator.ActiveLock.data.FacebookSession;
import com.bellator.ActiveLock.prefs.Prefs;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

final class FacebookLoginCallback implements Facebook.DialogListener {
	final FacebookStepListener step;
	View loginButton;
	View loadingView;
	
	FacebookLoginCallback(FacebookStepListener facebookStepListener,
			View view, View loadingView) {
		this.step = facebookStepListener;
		this.loginButton = view;
		this.loadingView = loadingView;
	}
	
	/**
	 * The values bundle is not read; the session is taken from the shared client. The tab pref is
	 * committed before the update is scheduled.
	 */
	@Override
	public void onComplete(Bundle values) {
		Logger.debug("FB login success");
		FacebookSession.saveSession(Prefs.getFacebookClient(), step.screen);
		loginButton.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		Prefs.prefs.edit().putBoolean(Tab.fb.prefName, true).commit();
		AlarmService.scheduleUpdate(step.screen, AlarmType.UpdateFB);
	}
	
	@Override
	public void onFacebookError(FacebookError error) {
		error.printStackTrace();
	}
	
	@Override
	public void onError(DialogError fault) {
		fault.printStackTrace();
	}
	
	@Override
	public void onCancel() {
		Logger.debug("FB login cancelled");
	}
}
