/*
 * Dialog button handler that opens a market search for the publisher's apps, or shows a toast
 * instead while the device is still behind the keyguard.
 */
package com.bellator.ActiveLock;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

 class MarketClickListener implements DialogInterface.OnClickListener
{
	final ActiveLock activity;
	MarketClickListener(ActiveLock activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (activity.keyguardManager.inKeyguardRestrictedInputMode())
		{
			Toast.makeText(activity.getApplicationContext(), StringIds.unlockFirstMessage, Toast.LENGTH_LONG).show();
		}
		else
		{
			// If no activity can handle the market URI, startActivity throws, and a short error
			// toast is shown in place of a crash.
			try
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExamplePublisher"));
				activity.startActivity(intent);
			}
			catch (Exception e)
			{
				Toast.makeText(activity, StringIds.marketErrorMessage, Toast.LENGTH_SHORT).show();
			}
		}
	}

}
