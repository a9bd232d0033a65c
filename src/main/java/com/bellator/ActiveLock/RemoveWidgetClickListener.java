/*
 * Dialog button handler that removes a hosted widget: it detaches the view from the row recorded
 * for it in widgetRows, drops it from the activity's widget list and deletes its database record.
 */
package com.bellator.ActiveLock;

import android.content.DialogInterface;
import android.widget.LinearLayout;

import com.bellator.ActiveLock.data.DBProvider;

 class RemoveWidgetClickListener implements DialogInterface.OnClickListener
{
	
	final WidgetLongClickListener parent;
	
	private final ActiveLockAppWidgetHostView widgetView;
	private final int widgetId;

	RemoveWidgetClickListener(WidgetLongClickListener parent, ActiveLockAppWidgetHostView widgetView, int widgetId)
	{
		this.parent = parent;
		this.widgetView = widgetView;
		this.widgetId = widgetId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		((LinearLayout) parent.manager.activity.widgetRows.get(widgetView)).removeView(widgetView);
		parent.manager.activity.widgetViews.remove(widgetView);
		// Deleting the stored record keeps loadWidgets from restoring this widget the next time
		// widgets are loaded.
		parent.manager.activity.contentResolver.delete(DBProvider.widgetsUri, "widget_id=" + widgetId, null);
	}
}
