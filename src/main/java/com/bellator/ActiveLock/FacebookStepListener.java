/*
 * Handles the Facebook step: the login button disables itself and starts client authorization with
 * the reader's permission list. It passes a callback that holds the button and the success view;
 * the next button advances.
 */
package com.bellator.ActiveLock;

import android.view.View;

import com.bellator.ActiveLock.data.FBReader;
import com.bellator.ActiveLock.prefs.Prefs;

public class FacebookStepListener extends StepClickListener {
	final GettingStarted screen;
	
	public FacebookStepListener(GettingStarted screen) {
		super(screen);
		this.screen = screen;
		screen.findViewById(ViewIds.facebookLoginButton).setOnClickListener(this);
	}
	
	public void onClick(View v) {
		if (v.getId() == ViewIds.facebookLoginButton) { // Facebook
			// Disabled before authorizing so a second tap cannot start another request.
			v.setEnabled(false);
			View loadingView = screen.findViewById(ViewIds.successMessage);
			Prefs.getFacebookClient().authorize(screen, FBReader.facebookPermissions, new FacebookLoginCallback(this, v, loadingView));
		} else {
			screen.goToNext();
		}
	}
}
