/*
 * Runnable that creates a new VCastCheckTask on each run, since an AsyncTask instance can execute
 * only once.
 */
package com.bellator.ActiveLock;

import android.os.Handler;

class VCastCheckRunnable implements Runnable
{

	private final Handler handler;

	VCastCheckRunnable(Handler handler)
	{
		this.handler = handler;
	}

	@Override
	public void run()
	{
		new VCastCheckTask(this, handler).execute(0);
	}

}
