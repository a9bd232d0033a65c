/*
 * Lets the user pick one of three lock modes in a radio group preselected from current prefs. The
 * info button shows a dialog, and next saves the choice as two booleans and advances.
 */
package com.bellator.ActiveLock;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioGroup;

import com.bellator.ActiveLock.prefs.Prefs;

public class LockModeStepListener extends StepClickListener {
	final GettingStarted screen;
	RadioGroup lockModeGroup;
	
	LockModeStepListener(GettingStarted screen) {
		super(screen);
		this.screen = screen;
		screen.findViewById(ViewIds.lockModeInfoButton).setOnClickListener(this);
		lockModeGroup = (RadioGroup) screen.findViewById(ViewIds.lockModeGroup);
		// Landing pad wins if both prefs are set; when neither is set, normal mode is selected.
		if (Prefs.isLandingPad(Prefs.appContext)) {
			lockModeGroup.check(ViewIds.landingPadOption);
		} else if (Prefs.isRunWhenLocked(Prefs.appContext)) {
			lockModeGroup.check(ViewIds.runWhenLockedOption);
		} else {
			lockModeGroup.check(ViewIds.normalModeOption);
		}
	}
	
	public void onClick(View view) {
		if (view.getId() == ViewIds.lockModeInfoButton) {
			new AlertDialog.Builder(screen)
			.setTitle(StringIds.lockModeInfoTitle)
			.setMessage(StringIds.lockModeInfoMessage)
			.setPositiveButton(StringIds.ok, null)
			.create().show();
		} else {
			SharedPreferences.Editor editor = Prefs.prefs.edit();
			int checkedId = lockModeGroup.getCheckedRadioButtonId();
			boolean runWhenLocked = false;
			boolean landingPad = false;
			// Normal mode, or no checked button (id -1), leaves both flags false.
			if (checkedId == ViewIds.runWhenLockedOption) {
				runWhenLocked = true;
			} else if (checkedId == ViewIds.landingPadOption) {
				landingPad = true;
			}
			editor.putBoolean("run_when_locked", runWhenLocked);
			editor.putBoolean("landing_pad", landingPad);
			editor.commit();
			// The if-found step is enabled only for the landing-pad or run-when-locked mode.
			FeatureToggle.IfFound.enabled = landingPad | runWhenLocked;
			screen.goToNext();
		}
	}
}
