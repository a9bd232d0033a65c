/*
 * Runnable posted by the widget long-click handler to close its choice dialog after a delay if it
 * is still showing; dismissal errors are printed and ignored.
 */
package com.bellator.ActiveLock;

import android.app.AlertDialog;

class WidgetDialogDismisser implements Runnable
{
	final WidgetLongClickListener parent;
	
	private final AlertDialog dialog;
	
	WidgetDialogDismisser(WidgetLongClickListener parent, AlertDialog dialog)
	{
		this.parent = parent;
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
