/*
 * Runnable that defers a tab launch: when it runs, it hands the stored tab to the activity's
 * handleLaunch.
 */
package com.bellator.ActiveLock;

class ActionRunnable implements Runnable
{
	
	final ActiveLock activity;
	
	private final Tab tab;

	ActionRunnable(ActiveLock activity, Tab tab)
	{
		this.activity = activity;
		this.tab = tab;
	}

	@Override
	public void run()
	{
		activity.handleLaunch(tab);
	}

}
