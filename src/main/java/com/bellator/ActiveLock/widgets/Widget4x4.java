package com.bellator.ActiveLock.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;

/**
 * 4x4 widget: a row of tab buttons with the selected tab's text, summary or list.
 */
public class Widget4x4 extends ScrollableWidget {
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		context.startService(Widget4x4Service.createIntent(context));
	}
}
