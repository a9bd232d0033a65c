/*
 * Long-press handler attached to each hosted widget. While the app is locked it offers a
 * single-choice dialog for the widget's state; otherwise it shows a dialog whose negative button
 * removes the widget.
 */
package com.bellator.ActiveLock;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;

 class WidgetLongClickListener implements View.OnLongClickListener
{

	final WidgetManager manager;
	
	private final ActiveLockAppWidgetHostView widgetView;
	private final int widgetId;
	WidgetLongClickListener(WidgetManager manager, ActiveLockAppWidgetHostView widgetView, int widgetId)
	{
		this.manager = manager;
		this.widgetView = widgetView;
		this.widgetId = widgetId;
	}
	@Override
	public boolean onLongClick(View v)
	{
		Logger.log("long click");
		// The widget's current state preselects the matching label, and a choice is handled by
		// WidgetEnabledClickListener.
		if (ActiveLock.locked)
		{
			AlertDialog d = new AlertDialog.Builder(manager.activity).setTitle(StringIds.chooseSizeTitle)
					.setSingleChoiceItems(
							ActiveLockAppWidgetHostView.labels,
							widgetView.state,
							new WidgetEnabledClickListener(this, widgetView, widgetId)).setPositiveButton(
							StringIds.ok, null).create();

			d.show();
			// The choice dialog closes itself after 5 seconds if left open; the remove dialog has
			// no such timeout.
			new Handler().postDelayed(new WidgetDialogDismisser(this, d), 5000);
		}
		else
		{
			new AlertDialog.Builder(manager.activity).setTitle(StringIds.removeWidgetTitle).setNegativeButton(StringIds.removeLabel,
					new RemoveWidgetClickListener(this, widgetView, widgetId)).setPositiveButton(StringIds.ok, null).create()
					.show();
		}
		// Returning true consumes the long press, so the context menu registered for the view is
		// not shown by it.
		return true;
	}

}
