/*
 * Runnable posted with a delay to close a prompt dialog if it is still visible, printing any
 * exception thrown while dismissing rather than propagating it.
 */
package com.bellator.ActiveLock;

import android.app.AlertDialog;

class PromptDialogDismisser implements Runnable
{
	final ActiveLock activity;
	
	private final AlertDialog dialog;
	
	PromptDialogDismisser(ActiveLock activity, AlertDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void run()
	{
		try
		{
			if (dialog.isShowing())
				dialog.dismiss();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

}
