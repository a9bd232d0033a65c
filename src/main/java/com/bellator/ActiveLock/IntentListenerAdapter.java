/*
 * Adapts IntentListener to the activity: each accepted intent is passed straight to
 * unlockAndLaunch.
 */
package com.bellator.ActiveLock;

import android.content.Intent;

class IntentListenerAdapter implements IntentListener
{

	final ActiveLock activity;

	IntentListenerAdapter(ActiveLock activity)
	{
		this.activity = activity;
	}

	@Override
	public void accept(Intent outIntent)
	{
		activity.unlockAndLaunch(outIntent);
	}

}
