package com.bellator.ActiveLock;

class ActionRunnable implements Runnable
{
	
	final ActiveLock activity;
	
	private final Tab action;

	ActionRunnable(ActiveLock activity, Tab action)
	{
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void run()
	{
		activity.handleLaunch(action);
	}

}
