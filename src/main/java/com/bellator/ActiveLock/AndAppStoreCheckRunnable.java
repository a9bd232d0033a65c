/*
 * Runnable that creates a new AndAppStoreCheckTask on each run, since an AsyncTask instance can
 * execute only once.
 */
package com.bellator.ActiveLock;

import android.os.Handler;

class AndAppStoreCheckRunnable implements Runnable
{

	private final Handler handler;

	AndAppStoreCheckRunnable(Handler handler)
	{
		this.handler = handler;
	}

	@Override
	public void run()
	{
		new AndAppStoreCheckTask(this, handler).execute(0);
	}
}
