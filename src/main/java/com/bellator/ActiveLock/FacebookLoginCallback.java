package com.bellator.ActiveLock;

import android.os.Bundle;
import android.view.View;

import com.bellator.ActiveLock.data.AlarmService;
import com.bellator.ActiveLock.data.AlarmType;
import com.bellator.ActiveLock.data.FacebookSession;
import com.bellator.ActiveLock.prefs.Prefs;

final class FacebookLoginCallback implements com.a.a.h {
	final FacebookStepListener step;
	View loginButton;
	View loadingView;
	
	FacebookLoginCallback(FacebookStepListener facebookStepListener,
			View view, View loadingView) {
		this.step = facebookStepListener;
		this.loginButton = view;
		this.loadingView = loadingView;
	}
	
	@Override
	public void a(Bundle values) {
		Logger.debug("FB login success");
		FacebookSession.saveSession(Prefs.getFacebookClient(), step.screen);
		loginButton.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		Prefs.prefs.edit().putBoolean(Tab.fb.prefName, true).commit();
		AlarmService.scheduleUpdate(step.screen, AlarmType.UpdateFB);
	}
	
	@Override
	public void a(com.a.a.l error) {
		error.printStackTrace();
	}
	
	@Override
	public void a(com.a.a.e fault) {
		fault.printStackTrace();
	}
	
	@Override
	public void a() {
		Logger.debug("FB login cancelled");
	}
}
