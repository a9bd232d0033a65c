package com.bellator.ActiveLock;

class ActionRunnable implements Runnable
{
	
	final ActiveLock activity;
	
	private final di action;

	ActionRunnable(ActiveLock activity, di action)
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
