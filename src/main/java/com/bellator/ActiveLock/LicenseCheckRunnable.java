/*
 * Runnable that starts a market license check through AuthChecker with the stored context and
 * reports the outcome to a LicenseCheckCallback bound to the given handler.
 */
package com.bellator.ActiveLock;

import android.content.Context;
import android.os.Handler;

class LicenseCheckRunnable implements Runnable
{

	private final Context context;
	private final Handler handler;

	LicenseCheckRunnable(Context context, Handler handler)
	{
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void run()
	{

		new AuthChecker(this.context).checkLicense(new LicenseCheckCallback(this, handler));

	}

}
