/*
 * Base for the getting-started step listeners: it registers itself on the next button and by
 * default just advances the screen; subclasses add their own buttons.
 */
package com.bellator.ActiveLock;

import android.view.View;

public class StepClickListener implements View.OnClickListener {
	final GettingStarted activity;
	StepClickListener(GettingStarted activity) {
		this.activity = activity;
		activity.findViewById(ViewIds.nextButton).setOnClickListener(this);
	}
	
	public void onClick(View view) {
		activity.goToNext();
	}
}
