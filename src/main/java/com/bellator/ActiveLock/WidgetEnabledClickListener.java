/*
 * Single-choice handler for the widget dialog that records the chosen option index on the widget
 * view and saves an enabled flag for that widget.
 */
package com.bellator.ActiveLock;

import android.content.ContentValues;
import android.content.DialogInterface;

import com.bellator.ActiveLock.data.DataAccess;

 class WidgetEnabledClickListener implements DialogInterface.OnClickListener
{
	
	final WidgetLongClickListener parent;
	
	private final ActiveLockAppWidgetHostView widgetView;
	private final int widgetId;

	WidgetEnabledClickListener(WidgetLongClickListener parent, ActiveLockAppWidgetHostView widgetView, int widgetId)

	{
		this.parent = parent;
		this.widgetView = widgetView;
		this.widgetId = widgetId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		widgetView.state = which;
		// Only option index 2 counts as enabled: choosing 0 or 1 stores enabled=0, and choosing 2
		// stores 1. restoreWidget maps this back, turning 0 into state 0 and any other value into
		// state 2.
		int enabled = ((which == 2 ? 1 : 0));
		ContentValues values = new ContentValues();
		values.put("enabled", enabled);

		DataAccess.update("widgets", values, "widget_id=" + widgetId);
	}
}
